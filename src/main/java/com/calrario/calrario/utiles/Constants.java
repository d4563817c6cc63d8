/*
 * Collects the app's shared addresses, bundle keys and integer request codes as static constants
 * that other classes read directly.
 */
package com.calrario.calrario.utiles;

public final class Constants {

    public static final String URL_BASE = "http://backend.example/tchad/NEW/";

    public static final String RSS_URL = "http://www.france24.com/fr/afrique/rss";

    public static final int CAMERA_REQUEST = 90;

    public static final int CALL_REQUEST = 91;

    public static final int GOOGLE_MAP= 91;

    public static final int REQEUST_EXTERNAL_STORAGE = 92;

    public static final int GALLERY_RESULT = 93;

    public static final int REQUEST_CODE_NO_ETABLISSEMENT = 94;

    public static final String IMAGES = "images";

    public static final String PAYS_ID = "Pays_id";


    /**
     * The private constructor stops the class from being instantiated, so its members are reached
     * only statically.
     */
    private Constants() {
    }
}
