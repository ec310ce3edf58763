package com.syranix.verdadoreto;

/**
 * App-wide constants for photos, web URLs, update timing, notifications, intent extras and
 * analytics. The "%" and "%@" markers in the URLs are placeholders to be filled in before use.
 */
public final class Constants {
    public final static String EXT_PHOTOS_DIR = "/Verdad o Reto";
    // URL base del webview
    public final static String URL_WEBVIEW = "http://webviews.quotesvendor.example/webview/index.php?searchIcon=false&ref=Android&width=%&language=%";
    // Para anchos diferentes de pantalla está la URL con un parámetro más: target-densitydpi
    public final static String URL_WEBVIEW_PARAM_VIEWPORT = "&viewport=target-densitydpi%3Ddevice-dpi";
	public final static String URL_APPS_HOME = "http://webviews.quotesvendor.example/webview/moreApplications.php?ref=androidSAloneMApps&device=android&version=%@&language=%@&app=%@";
	// URL resource desde dónde pedir una actualización de quotes
    public final static String URL_UPDATE = "http://updates.quotesvendor.example/q/update.php?ref=updateAndroid&app=%@&command=QuotesPDA" ;
    // Sufijo usado para indicar a partir de que fecha se tienen que pedir las updates de quotes
    public final static String URL_UPDATE_SINCE_PARAMETER = "&updatesSince=%@";
    /**
     * Update timestamp kept as a plain long with no unit conversion here.
     */
    public static final long NEWEST_UPDATE_TIME = 1462558653;
    public static final long MIN_TIME_UPDATE = 24; // En horas
    public static final long MIN_TIME_REGENERATE_NOTIF_ALARM = 12; // En horas
    // Hora en que se mostrará la notificación
    public static final int VOR_NOTIFICATION_HOUR = 9;
    /**
     * A custom "GMT-3:00" ID is a fixed offset with no daylight-saving rule.
     */
    public static final String VOR_NOTIFICATION_TIMEZONE = "GMT-3:00";
    // Identificadores usados en los extras de los intents
    public static final String EXTRA_KEY_ARTICLE_ID = "articleId";
    public static final String EXTRA_KEY_CAME_FROM = "cameFrom";
    public static final String EXTRA_VALUE_ARTICLE_POS_FIRST = "PLACE_FIRST";
    public static final String EXTRA_VALUE_CAME_FROM_NOTIFICATION = "NOTIFICATION";
    public static final String EXTRA_VALUE_CAME_FROM_WIDGET_SHARE = "WIDGET_SHARE";

    // CONSTANTES QUE NUNCA SE MODIFICAN
    public final static int INTENT_ALARM_ID = 192837;
	public final static int NOTIFICATION_ID = 71235; // Identificador que maneja la notificación
	/**
	 * The trailing space is required so that prefix plus token reads "Bearer <token>".
	 */
	public static final String API_PRE_TOKEN = "Bearer ";
	
    // Código arbitrario de request que se le envía al aplicativo de permisos
	public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 6;
    //Código usado en la notificación
	public static final int NOTIFY_ME_ID = 13343;

    // Códigos de eventos etiquetados en Facebook
    public static final String FB_EVENT_SUBSCRIBE = "SUBSCRIBE";
    public static final String FB_EVENT_LOGIN = "LOGIN";

    public static final String URL_DISCLAIMER = "http://www.quotesvendor.example/disclaimer-appexpress.php?ref=Android";
    public static final String KEY_TIPO_ESTILO = "tipoEstilo";

    // Dimensiones personalizadas del estado del usuario
    public static final String VOR_CUSTOM_DIMENSION_USER_STATE_IDX = "3";
    public static final String VOR_CUSTOM_DIMENSION_USER_ID_IDX = "2";
    public static final String VOR_CUSTOM_DIMENSION_USER_STATE_LOGIN = "Logged";
    public static final String VOR_CUSTOM_DIMENSION_USER_STATE_NO_LOGIN = "Anonymous";

}
