package com.calvodex.ads.fw.i18n;

import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Bundles per locale, served (and cached) by ResourceBundleMgr.
 */
public class I18N {

	private static final I18N INSTANCE = new I18N();

	public static I18N getInstance() {
		return INSTANCE;
	}

	public ADSResourceBundle getBundle(Locale locale) {
		return ResourceBundleMgr.getInstance().getBundle(locale);
	}

	/**
	 * The bundle of the session's user locale.
	 */
	public ADSResourceBundle getBundle(HttpServletRequest request) {
		return ResourceBundleMgr.getInstance().getBundle(request);
	}
}
