package com.aldeto.chess;

/** Folders under assets/. */
public class AssetPaths {
    /**
     * No slash at either end; loadAssetBitmap adds the one before the file name.
     */
    public static final String boardDir = "boards";
}
