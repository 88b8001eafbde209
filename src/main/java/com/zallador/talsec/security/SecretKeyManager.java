/*
 * Manages a symmetric key that is made from random bytes in the app process and then imported into
 * the keystore under the params' alias with usage limits. The params give the key size in bytes,
 * the algorithm, purposes, block modes and paddings, and the same params serve both to import the
 * key and to check it later. getKeyInfo fetches the key through the base getKey flow, reads its
 * KeyInfo and throws the invalidated error when purposes, size or algorithm no longer match.
 */
package com.zallador.talsec.security;

import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProtection;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keystore manager for symmetric secret keys.
 */
public class SecretKeyManager extends KeyStoreEntryManager {

    /**
     * Kept with its subclass type so that size, purposes, modes and paddings stay reachable; the
     * base class only sees alias and algorithm.
     */
    public final SecretKeyParams secretKeyParams;

    public SecretKeyManager(SecretKeyParams params, KeyStore keyStore) {
        super(params, keyStore);
        secretKeyParams = params;
    }

    @Override
    public Key extractKey(KeyStore.Entry entry) {
        // The cast holds because getKey first confirms that the entry is a SecretKeyEntry.
        return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
    }

    @Override
    public KeyStore.Entry generateEntry(Date startEntryDate) {
        // The key size counts bytes; for example, 32 gives 32 random bytes, a 256-bit key.
        byte[] key = new byte[secretKeyParams.getKeySize()];
        new SecureRandom().nextBytes(key);

        SecretKeySpec secretKeySpec = new SecretKeySpec(key, secretKeyParams.getAlgorithm());
        return new KeyStore.SecretKeyEntry(secretKeySpec);
    }

    @Override
    public KeyStore.ProtectionParameter createProtection(Date startEntryDate) {

        // Purposes, block modes and paddings come from the params, so the keystore limits the key
        // to those uses; no user authentication is required.
        return new KeyProtection.Builder(secretKeyParams.getPurposes())
                .setBlockModes(secretKeyParams.getBlockModes())
                .setEncryptionPaddings(secretKeyParams.getPaddings())
                .setUserAuthenticationRequired(false)
                .setUserAuthenticationValidityDurationSeconds(Integer.MAX_VALUE)
                .build();
    }

    @Override
    public void initCipher(Key key) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {
        // The cipher is only initialized to show that the key is usable and is then dropped; its
        // errors are mapped by initCipherChecked in the base class.
        Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
        cipher.init(Cipher.ENCRYPT_MODE, key);
    }

    @Override
    public Class<? extends KeyStore.Entry> getEntryClass() {
        return KeyStore.SecretKeyEntry.class;
    }

    @Override
    public boolean isHardwareBacked() throws KeyOperationException {
        // Goes through getKeyInfo, so a missing or mismatched key throws instead of returning
        // false.
        return getKeyInfo().isInsideSecureHardware();
    }

    public KeyInfo getKeyInfo() throws KeyOperationException {
        Key key = getKey();
        KeyInfo keyInfo = fetchKeyInfo((SecretKey) key);
        verifyKeyInfo(key, keyInfo);
        return keyInfo;
    }

    public final KeyInfo fetchKeyInfo(SecretKey key) throws KeyOperationException {
        try {
            // The factory is built for the key's own algorithm and a named provider, which
            // describes the key as KeyInfo.
            SecretKeyFactory factory =
                    SecretKeyFactory.getInstance(
                            key.getAlgorithm(),
                            StringDecoder.decode(""));

            return (KeyInfo) factory.getKeySpec(key, KeyInfo.class);
        } catch (InvalidKeySpecException e) {
            // A key the factory cannot describe is treated as not found, while a missing algorithm
            // or provider uses the cipher code.
            throw super.keyNotFoundError(e);
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw super.cipherError(e);
        }
    }

    public final void verifyKeyInfo(Key key, KeyInfo keyInfo) throws KeyOperationException {
        int purposes = keyInfo.getPurposes();
        // KeyInfo reports bits and the params store bytes; for example, 256 bits gives 32, which
        // matches a keySize of 32.
        int keySize = keyInfo.getKeySize() / 8;
        String algorithm = key.getAlgorithm();

        // Purposes must match as an exact bitmask; a key stored for encrypt and decrypt (3) fails
        // a setting of encrypt only (1).
        if (!(purposes == secretKeyParams.getPurposes()
                && keySize == secretKeyParams.getKeySize()
                && secretKeyParams.getAlgorithm().equals(algorithm))) {
            throw invalidatedError();
        }
    }

    public static class SecretKeyParams extends KeyEntryParams {
        public final String paddings;
        public final String blockModes;
        public final int keySize;
        public final int purposes;

        public String getBlockModes() {
            return blockModes;
        }

        public int getKeySize() {
            return keySize;
        }

        public String getPaddings() {
            return paddings;
        }

        public int getPurposes() {
            return purposes;
        }

        public SecretKeyParams(String alias, int keySize, String algorithm, int purposes, String blockModes, String paddings) {
            super(alias, algorithm);
            // Only the size is checked: zero or a negative value throws, and the other settings
            // are taken as given.
            if (keySize <= 0) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            this.keySize = keySize;
            this.purposes = purposes;
            this.blockModes = blockModes;
            this.paddings = paddings;
        }
    }
}
