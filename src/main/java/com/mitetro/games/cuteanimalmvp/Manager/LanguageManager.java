package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;

import java.util.HashMap;
import java.util.Locale;

public class LanguageManager {

    /**
     * Created on the first getInstance call, which runs the constructor and so parses a language
     * file; set back to null by clearInstance.
     */
    private static LanguageManager instance = null;

    // Language
    private JsonReader jsonReader;
    /**
     * Parsed JSON table of the current language; replaced on every setCurLanguage call and read by
     * getStringByKey.
     */
    private JsonValue document;
    /**
     * Normalized key of the current language; after setCurLanguage it is always a key of
     * languageMap.
     */
    private String languageKey;
    /**
     * Order of the keys handed out by getAvaliableLanguages; the getter returns this array itself,
     * so a caller that writes into it changes what later callers see.
     */
    private String[] avaliableLanguages = {"en", "de", "fr", "it", "es", "pt", "nl", "ru", "cs", "sk", "pl", "hu",
            "tr", "da", "sv", "nb", "ar", "ja", "ko", "zh_TW", "ms", "in", "th", "vi"};

    /**
     * Supported keys mapped to Locales; containsKey decides the fallback to English, and each
     * Locale's language and country pick the JSON file.
     */
    private HashMap<String, Locale> languageMap = new HashMap<String, Locale>();

    /**
     * The first call builds the manager, which reads preferences and parses a language file, so
     * ClientFileManager and the file system must be ready by then.
     */
    public static LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    /**
     * The next getInstance call builds a fresh manager that rereads the stored language and
     * reloads its file.
     */
    public static void clearInstance() {
        instance = null;
    }

    private LanguageManager() {
        languageMap.put("ar", new Locale("ar"));
        languageMap.put("cs", new Locale("cs"));
        languageMap.put("da", new Locale("da"));
        languageMap.put("de", Locale.GERMANY);
        languageMap.put("en", Locale.ENGLISH);
        languageMap.put("es", new Locale("es"));
        languageMap.put("fr", Locale.FRANCE);
        languageMap.put("hu", new Locale("hu"));
        languageMap.put("in", new Locale("in"));
        languageMap.put("it", Locale.ITALIAN);
        languageMap.put("ja", Locale.JAPANESE);
        languageMap.put("ko", Locale.KOREAN);
        languageMap.put("ms", new Locale("ms"));
        languageMap.put("nb", new Locale("nb"));
        languageMap.put("nl", new Locale("nl"));
        languageMap.put("pl", new Locale("pl"));
        languageMap.put("pt", new Locale("pt"));
        languageMap.put("ru", new Locale("ru"));
        languageMap.put("sk", new Locale("sk"));
        languageMap.put("sv", new Locale("sv"));
        languageMap.put("th", new Locale("th"));
        languageMap.put("tr", new Locale("tr"));
        languageMap.put("vi", new Locale("vi"));
        languageMap.put("zh_TW", Locale.TRADITIONAL_CHINESE);

        jsonReader = new JsonReader();

        // The default of null makes null mean that no language has been saved in the preferences.
        languageKey = ClientFileManager.getInstance().getGameSettingPreferences().getString(ClientFileManager.PreferenceKey.LANGUAGE_KEY.getKey(), null);

        if (languageKey == null) {
            languageKey = GlobalVariable.languageKey;
        }
        // setCurLanguage calls equals on the key, so this relies on the preference or
        // GlobalVariable.languageKey holding a non-null value.
        setCurLanguage(languageKey);
    }

    public String getCurLanguageKey() {
        return languageKey;
    }

    /**
     * Normalizes the key, then loads its table. Example: "zh" becomes "zh_TW" and loads
     * lang/tw.json; "xx" or "zh_CN" is not in languageMap, so it becomes "en" and loads
     * lang/en.json. The argument must be non-null because equals is called on it.
     */
    public void setCurLanguage(String languageKey) {
        this.languageKey = languageKey;

        // special case for Chinese
        if (this.languageKey.equals("zh")) {
            this.languageKey = "zh_TW";
        }

        // fall back to English for unsupported languages
        if (!languageMap.containsKey(this.languageKey)) {
            this.languageKey = "en";
        }

        // Publishes the normalized key, so GlobalVariable.languageKey and getCurLanguageKey agree,
        // and a later constructor run that falls back to the global key gets a supported value.
        GlobalVariable.languageKey = this.languageKey;

        // Never null here, because the key was just forced to a member of languageMap.
        Locale locale = languageMap.get(this.languageKey);

        // all languages share the combined font
        GlobalVariable.increaseFontFilename = "freetypefonts/combine.ttf";
        GlobalVariable.nonIncreaseFontFilename = "freetypefonts/combine.ttf";

        // The branches test locale.getLanguage() rather than the key. Locale.GERMANY gives "de"
        // and loads de.json; zh_TW maps to Locale.TRADITIONAL_CHINESE, whose language is "zh" and
        // country "TW", so it loads tw.json. A zh locale with any other country would load
        // cn.json.
        if (locale.getLanguage().equals("en")) {
            document = jsonReader.parse(Gdx.files.internal("lang/en.json"));
        } else if (locale.getLanguage().equals("zh")) {
            if (locale.getCountry().equals("TW")) {
                document = jsonReader.parse(Gdx.files.internal("lang/tw.json"));
            } else {
                document = jsonReader.parse(Gdx.files.internal("lang/cn.json"));
            }

        } else if (locale.getLanguage().equals("ar")) {
            document = jsonReader.parse(Gdx.files.internal("lang/ar.json"));
        } else if (locale.getLanguage().equals("cs")) {
            document = jsonReader.parse(Gdx.files.internal("lang/cs.json"));
        } else if (locale.getLanguage().equals("da")) {
            document = jsonReader.parse(Gdx.files.internal("lang/da.json"));
        } else if (locale.getLanguage().equals("de")) {
            document = jsonReader.parse(Gdx.files.internal("lang/de.json"));
        } else if (locale.getLanguage().equals("es")) {
            document = jsonReader.parse(Gdx.files.internal("lang/es.json"));
        } else if (locale.getLanguage().equals("fr")) {
            document = jsonReader.parse(Gdx.files.internal("lang/fr.json"));
        } else if (locale.getLanguage().equals("hu")) {
            document = jsonReader.parse(Gdx.files.internal("lang/hu.json"));
        } else if (locale.getLanguage().equals("in")) {
            document = jsonReader.parse(Gdx.files.internal("lang/in.json"));
        } else if (locale.getLanguage().equals("it")) {
            document = jsonReader.parse(Gdx.files.internal("lang/it.json"));
        } else if (locale.getLanguage().equals("ja")) {
            document = jsonReader.parse(Gdx.files.internal("lang/ja.json"));
        } else if (locale.getLanguage().equals("ko")) {
            document = jsonReader.parse(Gdx.files.internal("lang/ko.json"));
        } else if (locale.getLanguage().equals("ms")) {
            document = jsonReader.parse(Gdx.files.internal("lang/ms.json"));
        } else if (locale.getLanguage().equals("nb")) {
            document = jsonReader.parse(Gdx.files.internal("lang/nb.json"));
        } else if (locale.getLanguage().equals("nl")) {
            document = jsonReader.parse(Gdx.files.internal("lang/nl.json"));
        } else if (locale.getLanguage().equals("pl")) {
            document = jsonReader.parse(Gdx.files.internal("lang/pl.json"));
        } else if (locale.getLanguage().equals("pt")) {
            document = jsonReader.parse(Gdx.files.internal("lang/pt.json"));
        } else if (locale.getLanguage().equals("ru")) {
            document = jsonReader.parse(Gdx.files.internal("lang/ru.json"));
        } else if (locale.getLanguage().equals("sk")) {
            document = jsonReader.parse(Gdx.files.internal("lang/sk.json"));
        } else if (locale.getLanguage().equals("sv")) {
            document = jsonReader.parse(Gdx.files.internal("lang/sv.json"));
        } else if (locale.getLanguage().equals("th")) {
            document = jsonReader.parse(Gdx.files.internal("lang/th.json"));
        } else if (locale.getLanguage().equals("tr")) {
            document = jsonReader.parse(Gdx.files.internal("lang/tr.json"));
        } else if (locale.getLanguage().equals("vi")) {
            document = jsonReader.parse(Gdx.files.internal("lang/vi.json"));
        } else {
            document = jsonReader.parse(Gdx.files.internal("lang/en.json"));
        }

    }

    /**
     * Returns "" rather than null when document.has(key) is false, so callers can use the result
     * directly. It reads whichever table the last setCurLanguage loaded.
     */
    public String getStringByKey(String key) {
        if (document.has(key)) {
            return document.getString(key);
        } else {
            return "";
        }
    }

    /**
     * Returns the display name of a language key, or "" for a key with no case. It also names
     * "zh_CN", which is not a key of languageMap or avaliableLanguages.
     */
    public String getLanguageName(String languageId) {
        return languageId.equals("en") ? "ENGLISH"
                : languageId.equals("de") ? "DEUTSCH"
                : languageId.equals("fr") ? "FRANÇAIS"
                : languageId.equals("it") ? "ITALIANO"
                : languageId.equals("es") ? "ESPAÑOL"
                : languageId.equals("pt") ? "PORTUGUÊS"
                : languageId.equals("nl") ? "NEDERLANDS"
                : languageId.equals("ru") ? "РУССКИЙ"
                : languageId.equals("cs") ? "ČEŠTINA"
                : languageId.equals("sk") ? "SLOVENČINA"
                : languageId.equals("pl") ? "POLSKI"
                : languageId.equals("hu") ? "MAGYAR"
                : languageId.equals("tr") ? "TÜRKÇE"
                : languageId.equals("da") ? "DANSK"
                : languageId.equals("sv") ? "SVENSKA"
                : languageId.equals("nb") ? "NORSK"
                : languageId.equals("ar") ? "ىبرع"
                : languageId.equals("ja") ? "日本語"
                : languageId.equals("ko") ? "한국어"
                : languageId.equals("ms") ? "MALÁJ"
                : languageId.equals("in") ? "BAHASA INDONESIA"
                : languageId.equals("th") ? "ภาษาไทย"
                : languageId.equals("vi") ? "VIỆT"
                : languageId.equals("zh_TW") ? "繁體中文"
                : languageId.equals("zh_CN") ? "简体中文"
                : "";
    }

    /**
     * Gives the keys in the order set in avaliableLanguages, and each one is a key that
     * setCurLanguage keeps as it is.
     */
    public String[] getAvaliableLanguages() {
        return avaliableLanguages;
    }
}
