package com.calvodex.ads.fw.i18n;

import java.util.ResourceBundle;

/**
 * Localised messages looked up by key; the product's AdventNetResourceBundle is this type.
 */
public abstract class ADSResourceBundle extends ResourceBundle {
}
