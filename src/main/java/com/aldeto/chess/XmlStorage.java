package com.aldeto.chess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stores one small value per name, each in its own file in MenuActivity.filesPath.
 */
public class XmlStorage {

    public static boolean exists(String name) {
        return new File(MenuActivity.filesPath, name).exists();
    }

    /** Returns the stored text, or null when the file can't be read. */
    public static String read(String name) {
        try {
            // Reads the whole file as UTF-8; a missing file also ends in null.
            return new String(Files.readAllBytes(new File(MenuActivity.filesPath, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            return null;
        }
    }

    public static void write(String name, String value) {
        // FileOutputStream empties an existing file first, so the new value replaces the old one.
        try (FileOutputStream out = new FileOutputStream(new File(MenuActivity.filesPath, name))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
        }
    }
}
