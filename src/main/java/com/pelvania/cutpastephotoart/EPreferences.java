/*
 * Wraps one SharedPreferences file in a process-wide singleton with typed getters and setters. The
 * first getInstance call creates it from the given context. Later calls return that same instance
 * and ignore their argument. Each put method writes one key and commits it synchronously before
 * returning.
 */
package com.pelvania.cutpastephotoart;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class EPreferences {
	private SharedPreferences m_csPref;

	//// Prefernce Key Name
	public static final String PREF_NAME = "escrow_pref";	

	//// Prefernce Content Key
	public static final String LOCK_VISIBLE_KEY = "lock_visible";

	/**
	 * Same value as Context.MODE_PRIVATE, so the file is readable only by this app.
	 */
	public static final int MODE_PRIVATE = 0x0000;	
	private static EPreferences pref = null;

	/**
	 * Lazily creates the shared instance. The context passed on any later call has no effect.
	 */
	public static EPreferences getInstance(Context pContext) {
		if (pref == null) {
			pref = new EPreferences(pContext, PREF_NAME, MODE_PRIVATE);
		}
		return pref;
	}
	public static EPreferences getInstance(Activity pContext) {
		if (pref == null) {
			pref = new EPreferences(pContext, PREF_NAME, MODE_PRIVATE);
		}
		return pref;
	}
	private EPreferences(Activity pActivity, String pPrefName, int pMode) {
		m_csPref = pActivity.getSharedPreferences(pPrefName, pMode);
	}
	private EPreferences(Context pContext, String pPrefName, int pMode) {		
		m_csPref = pContext.getSharedPreferences(pPrefName, pMode);
	}
	public void clear() {
		// commit writes to disk on the calling thread and blocks until the write is done.
		m_csPref.edit().clear().commit();
	}

	public boolean getBoolean(String pKey, boolean pDefault) {

		return m_csPref.getBoolean(pKey, pDefault);
	}
	/**
	 * The default is a boxed Float that is unboxed for the call, so a null default throws
	 * NullPointerException.
	 */
	public float getFloat(String pKey, Float pDefault) {
		return m_csPref.getFloat(pKey, pDefault);
	}
	public int getInt(String pKey, int pDefault) {
		return m_csPref.getInt(pKey, pDefault);
	}
	public long getLong(String pKey, long pDefault) {
		return m_csPref.getLong(pKey, pDefault);
	}

	public String getString(String pKey, String pDefault) {
		return m_csPref.getString(pKey, pDefault);
	}

	public int putBoolean(String pKey, boolean pValue) {		
		SharedPreferences.Editor edit = m_csPref.edit();
		edit.putBoolean(pKey, pValue);
		edit.commit();
		// Returns 0 whatever commit reports, so callers cannot tell whether the write succeeded.
		return 0;
	}
	public int putFloat(String pKey, Float pValue) {	
		SharedPreferences.Editor edit = m_csPref.edit();
		edit.putFloat(pKey, pValue);
		edit.commit();
		return 0;
	}

	public int putInt(String pKey, int pValue) {
		SharedPreferences.Editor edit = m_csPref.edit();
		edit.putInt(pKey, pValue);
		edit.commit();
		return 0;
	}
	public int putLong(String pKey, long pValue) {
		SharedPreferences.Editor edit = m_csPref.edit();
		edit.putLong(pKey, pValue);
		edit.commit();
		return 0;
	}
	public int putString(String pKey, String pValue) {
		SharedPreferences.Editor edit = m_csPref.edit();
		edit.putString(pKey, pValue);
		edit.commit();
		return 0;
	}
}
