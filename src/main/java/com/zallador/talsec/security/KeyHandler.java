/*
 * The key operations a caller needs: check, delete, create, fetch, and ask whether the key is
 * hardware-backed. Each one reports failure through KeyOperationException.
 */
package com.zallador.talsec.security;

import java.security.Key;

/**
 * The key operations that a caller uses.
 */
public interface KeyHandler {
    boolean hasValidKey() throws KeyOperationException;

    void deleteKey() throws KeyOperationException;

    void createAndStoreKey() throws KeyOperationException;

    Key getKey() throws KeyOperationException;

    boolean isHardwareBacked() throws KeyOperationException;
}
