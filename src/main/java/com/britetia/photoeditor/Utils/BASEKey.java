package com.britetia.photoeditor.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;

public class BASEKey {

    /**
     * Generates a 256-bit key once and keeps it Base64-encoded under keyName in the private
     * preferences named preferencesName. A key stored earlier is kept.
     */
    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String keyName, String preferencesName, Context context) throws NoSuchAlgorithmException {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        // The check is on the key name only, so any value stored under it is kept.
        if (preferences.contains(keyName)) {
            return;
        }
        // 256-bit AES gives 32 raw bytes, which become 44 Base64 characters. NO_WRAP keeps them on
        // one line.
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(256);
        preferences.edit().putString(keyName, Base64.encodeToString(keyGenerator.generateKey().getEncoded(), Base64.NO_WRAP)).apply();
    }
}
