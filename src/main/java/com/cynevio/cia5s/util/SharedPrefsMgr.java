/*
 * Stores app settings and session data in private SharedPreferences, with AES-encrypting keys,
 * values and the preferences file name. Setters write encrypted text and getters encrypt the same
 * key again to look it up, so reads depend on encrypt giving the same output for the same input.
 * encrypt and decrypt print any exception and then return an empty string.
 */
package com.cynevio.cia5s.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynevio.cia5s.constraint.Setelan;
import com.cynevio.cia5s.dto.response.User;
import com.google.gson.Gson;
import com.scottyab.aescrypt.AESCrypt;

/**
 * Shared Preference
 */
public class SharedPrefsMgr {

    private final String passwordAes = "YOUR_AES_PASSWORD";

    Context _context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public SharedPrefsMgr(Context context) {
        this._context = context;
        // The preferences file name is itself the encrypted form of Setelan.NAMA_PREFERENCE.
        pref = _context.getSharedPreferences(encrypt(Setelan.NAMA_PREFERENCE), Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean firstTimeLaunch) {
        editor.putBoolean(encrypt(Setelan.PERTAMA_BUKA_PREFERENCE), firstTimeLaunch);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Returns true until setFirstTimeLaunch stores a value.
        return pref.getBoolean(encrypt(Setelan.PERTAMA_BUKA_PREFERENCE), true);
    }

    public void setToken(String token){
        editor.putString(encrypt(Setelan.TOKEN_PREFERENCE), encrypt(token));
        editor.apply();
        editor.commit();
    }

    public String getToken(){
        // With no stored token the default "null" goes to decrypt. If that decryption throws, the
        // result is "", and ServiceGenerator then adds no auth interceptor.
        return decrypt(pref.getString(encrypt(Setelan.TOKEN_PREFERENCE), "null"));
    }

    public void saveSessionUser(User user){
        Gson gson = new Gson();
        String json = gson.toJson(user);
        // The user is stored as encrypted Gson JSON, and getSessionUser reverses both steps.
        editor.putString(encrypt(Setelan.SESSION_USER_PREFERENCE), encrypt(json));
        editor.apply();
    }

    public User getSessionUser(){
        Gson gson = new Gson();
        // If decryption fails, Gson receives "" and returns null instead of a User.
        return gson.fromJson(decrypt(pref.getString(encrypt(Setelan.SESSION_USER_PREFERENCE), null)),User.class);
    }

    private String encrypt(String message){
        String encryptedMsg = "";
        try {
            encryptedMsg = AESCrypt.encrypt(passwordAes, message);
        }catch (Exception e){
            e.printStackTrace();
        }

        return encryptedMsg;
    }

    private String decrypt(String encryptedMessage){
        String messageToSendBack = "";
        try {
            messageToSendBack = AESCrypt.decrypt(passwordAes, encryptedMessage);
        }catch (Exception e){
            e.printStackTrace();
        }

        return messageToSendBack;
    }
}
