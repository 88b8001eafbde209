/*
 * Runs the shared lifecycle for one keystore entry, addressed by the alias in its params: create,
 * look up, delete and fetch a checked key. Subclasses supply the entry type, how to generate and
 * protect an entry, how to pull the key out of it and a test cipher initialization. getKey chains
 * containsEntry, getEntry, extractKey and initCipherChecked, so a key is returned only after the
 * type check and the cipher test, which lets only a missing user authentication through. Failures
 * surface as KeyOperationException with a code: -7772 for general keystore errors, -7773 for
 * cipher setup, -7778 for a missing entry and -7779 for an invalidated key.
 */
package com.zallador.talsec.security;

import android.os.Build;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.util.Date;

import javax.crypto.NoSuchPaddingException;

/**
 * Base class for KeyStore-backed key managers.
 *
 * It centralizes common Keystore operations (create, delete, lookup) and defines
 * extension points for key-type specific behavior.
 */
public abstract class KeyStoreEntryManager implements KeyHandler {

    /**
     * Decoded once at class load and shared by all instances.
     */
    public static final String DECODED_TEXT =
            StringDecoder.decode("");

    public final KeyStore keyStore;
    /**
     * Supplies the alias used for every keystore call in this class.
     */
    public final KeyEntryParams mParams;

    public abstract Class<? extends KeyStore.Entry> getEntryClass();

    public abstract Key extractKey(KeyStore.Entry entry);

    public abstract KeyStore.Entry generateEntry(Date startEntryDate) throws KeyOperationException;

    public abstract KeyStore.ProtectionParameter createProtection(Date startEntryDate);

    public abstract void initCipher(Key key)
            throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException;

    public KeyOperationException keyNotFoundError(Exception e) {
        // Code -7778 marks a missing entry; the cause is null when the entry was simply absent.
        return new KeyOperationException(-7778,
                StringDecoder.decode(""), e);
    }

    public KeyOperationException cipherError(Exception e) {
        return new KeyOperationException(-7773,
                StringDecoder.decode(""), e);
    }

    public KeyOperationException invalidatedError() {
        // Code -7779 carries no message; it is raised for a permanently invalidated key, and
        // SecretKeyManager also raises it for a key that no longer matches its settings.
        return new KeyOperationException(-7779, null);
    }

    @Override
    public boolean hasValidKey() throws KeyOperationException {
        // Checks only presence and entry type; the cipher test is not run, so an invalidated key
        // can still count as valid here.
        return containsEntry();
    }

    @Override
    public void deleteKey() throws KeyOperationException {
        try {
            removeEntry();
        } catch (KeyStoreException e) {
            throw keyError(StringDecoder.decode(""), e);
        }
    }

    @Override
    public void createAndStoreKey() throws KeyOperationException {
        // One timestamp is passed to both the entry and its protection, so both are built from the
        // same start time.
        Date startEntryDate = new Date();
        final KeyStore.Entry entry = generateEntry(startEntryDate);
        final KeyStore.ProtectionParameter protection = createProtection(startEntryDate);
        // setEntry replaces any entry already stored under the alias, so calling this again swaps
        // in a new key.
        storeEntry(entry, protection);
    }

    public KeyStore.Entry getEntry() throws KeyOperationException {
        KeyStore.Entry entry;
        try {
            entry = loadEntry();
        } catch (NoSuchAlgorithmException | KeyStoreException | UnrecoverableEntryException e) {
            throw keyError(StringDecoder.decode(""), e);
        }
        return entry;
    }

    @Override
    public Key getKey() throws KeyOperationException {
        // Checking first turns a missing or wrong-typed alias into the not-found code instead of a
        // cast failure in extractKey.
        if (!containsEntry()) {
            throw keyNotFoundError(null);
        }
        KeyStore.Entry entry = getEntry();
        Key key = extractKey(entry);

        // The test initialization runs on every fetch, so an invalidated key is reported here
        // rather than at its first use.
        initCipherChecked(key);

        return key;
    }

    public final boolean containsEntry() throws KeyOperationException {
        boolean containsEntry;
        try {
            containsEntry = checkEntryExists();
        } catch (KeyStoreException e) {
            throw keyError(StringDecoder.decode(""), e);
        }
        return containsEntry;
    }

    public KeyStore.Entry loadEntry() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, KeyOperationException {
        // No protection parameter is passed; a null entry is reported as not found instead of
        // being returned.
        KeyStore.Entry entry = keyStore.getEntry(mParams.getAlias(), null);
        if (entry == null) {
            throw keyNotFoundError(null);
        }
        return entry;
    }

    public final void removeEntry() throws KeyStoreException {
        keyStore.deleteEntry(mParams.getAlias());
    }

    public boolean checkEntryExists() throws KeyStoreException {
        boolean containsAlias = keyStore.containsAlias(mParams.getAlias());
        // Both conditions must hold; entryInstanceOf is false for an absent alias, and an entry of
        // another type, such as a key pair, also fails.
        boolean entryInstanceOf = keyStore.entryInstanceOf(mParams.getAlias(), getEntryClass());
        return containsAlias && entryInstanceOf;
    }

    public final void storeEntry(KeyStore.Entry entry, KeyStore.ProtectionParameter protection) throws KeyOperationException {
        try {
            keyStore.setEntry(mParams.getAlias(), entry, protection);
        } catch (KeyStoreException e) {
            throw keyError(StringDecoder.decode(""), e);
        }
    }

    public final KeyOperationException keyError(String msg, Exception e) {
        // General keystore failures share code -7772; only the message tells them apart.
        return new KeyOperationException(-7772, msg, e);
    }

    public KeyStoreEntryManager(KeyEntryParams params, KeyStore keyStore) {
        mParams = params;

        // Only a keystore whose provider name equals the expected one is accepted; any other
        // throws IllegalArgumentException before the keystore field is set.
        if (!hasExpectedProvider(keyStore)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }

        this.keyStore = keyStore;
    }

    public final void initCipherChecked(Key key) throws KeyOperationException {
        try {
            initCipher(key);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw cipherError(e);
        } catch (InvalidKeyException e) {
            // A key that needs user authentication is still returned; the version checks keep
            // these Android 6.0 exception types from being tested on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && e instanceof UserNotAuthenticatedException) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && e instanceof KeyPermanentlyInvalidatedException) {
                throw invalidatedError();
            }

            // Any other invalid key is reported as a general error.
            throw keyError(StringDecoder.decode(""), e);
        }
    }

    public final boolean hasExpectedProvider(KeyStore keyStore) {
        // The constant is on the left, so a null provider name gives false instead of throwing.
        return StringDecoder.decode("").equals(keyStore.getProvider().getName());
    }

    /**
     * An immutable alias and algorithm pair; subclasses add settings for their key type.
     */
    public static class KeyEntryParams {
        public final String alias;
        public final String algorithm;

        public KeyEntryParams(String alias, String algorithm) {
            this.alias = alias;
            this.algorithm = algorithm;
        }

        public String getAlgorithm() {
            return algorithm;
        }

        public String getAlias() {
            return alias;
        }
    }
}
