/*
 * Returns locale-dependent text: a month abbreviation by index, plus a website URL and an
 * agreement URL. A locale counts as Chinese when the display-language name of the current
 * configuration locale equals that of Locale.CHINESE. The singleton is not synchronized, and it
 * keeps whatever context was passed first.
 */
package com.solbevio.code.util;

import android.content.Context;

import java.util.Locale;

public class LanguageUIUtil {

    /**
     * Index 0 is "Jan" and index 11 is "Dec".
     */
    private static String[] months = {"Jan", "Feb", "Mar", "Apr", "May",
            "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    private Context context;

    /**
     * Both agreement constants hold the same string, so getHtml returns the same URL whatever the
     * language.
     */
    private static final String AGREEMENT_ENGLISH = "http://www.license-site.example/license/app/agreement.html";
    private static final String AGREEMENT_CHINESE = "http://www.license-site.example/license/app/agreement.html";

    private static final String OFFICE_WEB_ENGLISH = "http://www.company-site.example/";
    private static final String OFFICE_WEB_CHINESE = "http://www.company-site.example/";

    private static final String TAG = "LanguageUIUtil";

    public LanguageUIUtil(Context context) {
        this.context = context;
    }

    private static LanguageUIUtil instance;

    /**
     * A later call with a different context still returns the instance built with the first one.
     */
    public static LanguageUIUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LanguageUIUtil(context);
        }

        return instance;
    }

    /**
     * Any index outside 0 to 11 throws ArrayIndexOutOfBoundsException.
     */
    public String getMonths(int index) {
        return months[index];
    }

    public String getWebUrl() {
        String webUrl;
        if (isChinese()) {
            webUrl = OFFICE_WEB_CHINESE;
        } else {
            webUrl = OFFICE_WEB_ENGLISH;
        }
        return webUrl;
    }


    public String getHtml() {
        String html;
        if (isChinese()) {
            html = AGREEMENT_CHINESE;
        } else {
            html = AGREEMENT_ENGLISH;
        }
        return html;
    }

    public boolean isChinese() {
        // Only the language is compared, not the country, so zh_CN and zh_TW both count as
        // Chinese. Both names are rendered in the same default locale, so they match.
        String localLan = context.getResources().getConfiguration().locale.getDisplayLanguage();
        return localLan.equals(Locale.CHINESE.getDisplayLanguage());
    }

    public String getDisplayLanguage() {
        return context.getResources().getConfiguration().locale.getDisplayLanguage();
    }

}
