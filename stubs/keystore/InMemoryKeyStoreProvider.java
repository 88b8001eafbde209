/*
 * Stand-in for the Android key store, which Robolectric lacks ("AndroidKeyStore not found"): an
 * in-memory java.security.Provider whose KeyStoreSpi keeps entries stored with a KeyProtection.
 * Its name is the one that KeyStoreEntryManager.hasExpectedProvider compares against. Not part of
 * the library: test code only.
 */
package keystore;

import android.security.keystore.KeyProtection;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.SecretKey;

import com.zallador.talsec.security.StringDecoder;

public class InMemoryKeyStoreProvider extends Provider {
    public static final String TYPE = "AndroidKeyStore";

    public InMemoryKeyStoreProvider() {
        super(StringDecoder.decode(""), "1.0", "In-memory key store");
        putService(new Service(this, "KeyStore", TYPE, Spi.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new Spi();
            }
        });
    }

    /** A loaded key store of this provider. */
    public static KeyStore newKeyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(TYPE, new InMemoryKeyStoreProvider());
        keyStore.load(null);
        return keyStore;
    }

    /** Keeps each entry with its protection and the date it was stored. */
    public static class Spi extends KeyStoreSpi {
        private static final class Stored {
            final KeyStore.Entry entry;
            final KeyProtection protection;
            final Date date = new Date();

            Stored(KeyStore.Entry entry, KeyProtection protection) {
                this.entry = entry;
                this.protection = protection;
            }
        }

        private final Map<String, Stored> entries = new LinkedHashMap<>();

        @Override
        public void engineSetEntry(String alias, KeyStore.Entry entry, KeyStore.ProtectionParameter protection)
                throws KeyStoreException {
            if (protection != null && !(protection instanceof KeyProtection)) {
                throw new KeyStoreException("only KeyProtection is taken");
            }
            // Only secret-key entries are kept here, while the Android key store also stores
            // private keys along with their certificate chains.
            if (!(entry instanceof KeyStore.SecretKeyEntry)) {
                throw new KeyStoreException("only secret keys are kept");
            }
            entries.put(alias, new Stored(entry, (KeyProtection) protection));
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            Stored stored = entries.get(alias);
            return stored == null ? null : stored.entry;
        }

        @Override
        public boolean engineEntryInstanceOf(String alias, Class<? extends KeyStore.Entry> entryClass) {
            Stored stored = entries.get(alias);
            return stored != null && entryClass.isInstance(stored.entry);
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            Stored stored = entries.get(alias);
            // Gives back the very key object that was stored, so its encoded bytes stay readable,
            // whereas the Android key store returns a key handle whose material is never exported.
            return stored == null ? null : ((KeyStore.SecretKeyEntry) stored.entry).getSecretKey();
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
                throws KeyStoreException {
            if (!(key instanceof SecretKey)) {
                throw new KeyStoreException("only secret keys are kept");
            }
            engineSetEntry(alias, new KeyStore.SecretKeyEntry((SecretKey) key), null);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("encoded keys are not taken");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("certificates are not kept");
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Stored stored = entries.get(alias);
            return stored == null ? null : stored.date;
        }

        @Override
        public void engineDeleteEntry(String alias) {
            entries.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(entries.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return entries.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return entries.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return entries.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("kept in memory only");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
