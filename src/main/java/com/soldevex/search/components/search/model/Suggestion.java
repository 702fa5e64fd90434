/*
 * Suggestion is a mutable holder for one search suggestion. It pairs the user's key with the
 * display text, an integer type taken from the TYPE constants, and optional payload objects
 * (history, SMS, contact, forecast, translations and others) filled in by setters. Adapters use
 * getType as the RecyclerView view type to choose a presenter. Two static factories build TYPE_NET
 * suggestions: one parses a suggestion-service JSON response, the other wraps a single key.
 */
package com.soldevex.search.components.search.model;

import com.soldevex.search.db.green.Contact;
import com.soldevex.search.db.green.History;
import com.soldevex.search.db.green.Pin;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.model.AppInfo;
import com.soldevex.search.model.AppShortcuts;
import com.soldevex.search.model.AudioInfo;
import com.soldevex.search.model.Forecast;
import com.soldevex.search.model.MathInfo;
import com.soldevex.search.model.PackageInfo;
import com.soldevex.search.model.SMSInfo;
import com.soldevex.search.model.TranslationCn;
import com.soldevex.search.model.TranslationEn;
import com.soldevex.search.model.TranslationGoogle;
import com.soldevex.search.model.ViaBookMark;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 每条搜索建议，一般对应一条结果
 * 其实就是一层封装的类
 *
 */
public class Suggestion {
	// 用户输入的关键词，可以和展示的结果不一样，如输入关键词弹出搜索历史是，搜索内容和展示内容不一样
	private String key;

	// 展示的结果，一般是搜索词
	private String text;

	// 结果类型
	private int type;

	// 结果类型
	public static final int TYPE_NET = 1000 + 11;
	/**
	 * Each TYPE constant is 1000 plus a distinct offset; TYPE_NET is 1011 and this one 1012. The
	 * values double as RecyclerView view types, so a new constant needs an offset not already used
	 * here.
	 */
	public static final int TYPE_URL = 1000 + 12;
	public static final int TYPE_TRANSLATION_CN = 1000 + 28;

	public static final int TYPE_TRANSLATION_EN = 1000 + 15;
	public static final int TYPE_APP = 1000 + 13;
	public static final int TYPE_AUDIO = 1000 + 14;
	public static final int TYPE_CONTACT = 1000 + 16;
	public static final int TYPE_MATH = 1000 + 17;
	public static final int TYPE_SMS = 1000 + 18;
	public static final int TYPE_QUICK = 1000 + 19;
	public static final int TYPE_HISTORY = 1000 + 20;
	@Deprecated
	public static final int TYPE_MINI = 1000 + 34;

	@Deprecated
	public static final int TYPE_FIRST = 1000 + 29;

	@Deprecated
	public static final int TYPE_EASTER = 1000 + 23;
	@Deprecated
	public static final int TYPE_COOL = 1000 + 21;
	@Deprecated
	public static final int TYPE_TIP = 1000 + 22;
	public static final int TYPE_WEATHER = 1000 + 35;
	public static final int TYPE_MORE = 1000 + 36;
	public static final int TYPE_NO_MORE = 1000 + 37;

	public static final int TYPE_EMPTY = 1000 + 32;

    //代表一段屏幕上的文本
	public static final int TYPE_SCREEN_TEXT = 1000 + 31;
	@Deprecated
	public static final int TYPE_SCREEN = 1000 + 30;
	@Deprecated
    public static final int TYPE_SHORT_CUT_TAB = 1000 + 25;
    @Deprecated
    public static final int TYPE_WEATHER_TAB = 1000 + 26;


	public static final int TYPE_PROVIDER = 1000 + 24;
	// 对应Searcher类型
	private Class<?> searcherType;

	/**
	 * Payload fields are all null after construction and are set only by the setter matching the
	 * suggestion's purpose.
	 */
	private History history;

	private SMSInfo smsInfo;

    private AudioInfo audioInfo;

	private MathInfo mathInfo;

	private TranslationEn translationEn;
	private TranslationCn translationCn;
	private TranslationGoogle translationGoogle;

	private AppInfo appInfo;

	private Contact contactInfo;

	private AppShortcuts appShortcuts;

	private Forecast forecast;

	private Pin pin;

	private SearchProvider provider;

    private List<Suggestion> appSugs;

	private PackageInfo packageInfo;

	private ViaBookMark viaBookMark;
    public static final int TYPE_CLIP = 1000 + 27;
	public static final int TYPE_GROUP_PIN = 1000 + 41;
	public static final int TYPE_PIN_TEXT = 1000 + 40;
	public static final int TYPE_VIA_BOOKMARK = 1000 + 33;
	public static final int TYPE_GROUPED_APPS = 1000 + 42;

    public static final int TYPE_PACKAGE = 1000 + 43;

	public PackageInfo getPackageInfo() {
		return packageInfo;
	}

	public void setPackageInfo(PackageInfo packageInfo) {
		this.packageInfo = packageInfo;
	}

	public List<Suggestion> getAppSugs() {
		return appSugs;
	}

	public void setAppSugs(List<Suggestion> appSugs) {
		this.appSugs = appSugs;
	}

	public Pin getPin() {
		return pin;
	}

	public void setPin(Pin pin) {
		this.pin = pin;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Forecast getForecast() {
		return forecast;
	}

	public void setForecast(Forecast forecast) {
		this.forecast = forecast;
	}

	public void setAppShortcuts(AppShortcuts appShortcuts) {
		this.appShortcuts = appShortcuts;
	}

	public void setHistory(History history) {
		this.history = history;
	}

	public History getHistory() {
		return history;
	}

	public SearchProvider getProvider() {
		return provider;
	}

	public void setProvider(SearchProvider provider) {
		this.provider = provider;
	}

	public SMSInfo getSmsInfo() {
		return smsInfo;
	}

	public void setSmsInfo(SMSInfo smsInfo) {
		this.smsInfo = smsInfo;
	}

	public void setMathInfo(MathInfo mathInfo) {
		this.mathInfo = mathInfo;
	}

	public MathInfo getMathInfo() {
		return mathInfo;
	}

	public void setTranslationEn(TranslationEn translationEn) {
		this.translationEn = translationEn;
	}

	public TranslationEn getTranslationEn() {
		return translationEn;
	}

	public TranslationCn getTranslationCn() {
		return translationCn;
	}

	public AudioInfo getAudioInfo() {
		return audioInfo;
	}

	public void setAudioInfo(AudioInfo audioInfo) {
		this.audioInfo = audioInfo;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Class<?> getSearcherType() {
		return searcherType;
	}

	public void setSearcherType(Class<?> searcherType) {
		this.searcherType = searcherType;
	}

	/**
	 * 将Json数据转成Suggestion
	 */
	public static ArrayList<Suggestion> makeNetSuggestionsByJSON(String key, String json) {
		// json must be non-null and at least two characters long. The bracket stripping runs
		// before the try block, so shorter input throws to the caller instead of being swallowed.
		ArrayList<Suggestion> suggestioins = new ArrayList<Suggestion>();

		// 解析抽取出搜索结果
		json = json.substring(1, json.length() - 1);
		// Example: ["ab",["abc","abd"]] becomes "ab",["abc","abd"], then {"ab",["abc","abd"]},
		// then {"ab":["abc","abd"]}. The comma replaced is the one after the quoted query, so a
		// comma inside the query stays.
		json = "{" + json + "}";
		// (?:[^"\\]|\\.)* consumes either a character that is neither a quote nor a backslash, or
		// a backslash with the character after it. An escaped quote inside the query therefore
		// does not end the match early.
		json = json.replaceFirst("^(\\{\"(?:[^\"\\\\]|\\\\.)*\"),", "$1:");

		boolean containKey = false;
		try {
			JSONObject jsonObject = new JSONObject(json);

			// The suggestions array is read from the object's first key, the original query. If
			// parsing fails at any point, the exception is swallowed and only the entries added so
			// far are kept.
			JSONArray jsonArray = jsonObject.optJSONArray((String) jsonObject
					.keys().next());
			for (int i = 0; i < jsonArray.length(); i++) {
				// Every entry keeps the caller's key as its query and takes the array entry as its
				// display text.
				Suggestion suggestion = new Suggestion(key, TYPE_NET);
				suggestion.setText(jsonArray.getString(i));
				suggestioins.add(suggestion);
				if (jsonArray.getString(i).equals(key))
					containKey = true;
			}
		} catch (Exception e) {
		}
		// If no entry equals the key exactly, the key itself is inserted at index 0. For example,
		// key "ab" with response ["ab",["abc","abd"]] yields ab, abc, abd, while
		// ["ab",["abc","ab"]] yields abc, ab unchanged.
		if (!containKey) {
			Suggestion suggestion = new Suggestion(key, TYPE_NET);
			suggestion.setText(key);
			suggestioins.add(0, suggestion);
		}
		return suggestioins;
	}

	/**
	 * text stays null until setText is called; makeSuggestion and makeNetSuggestionsByJSON always
	 * set it.
	 */
	public Suggestion(String key, int TYPE) {
		this.key = key;
		this.type = TYPE;
	}

	public Contact getContactInfo() {
		return contactInfo;
	}

	public void setContactInfo(Contact contactInfo) {
		this.contactInfo = contactInfo;
	}

	/**
	 * 封装一个Suggestion
	 */
	public static Suggestion makeSuggestion(String key) {
		// Display text equals the key, so the suggestion searches for exactly what was typed.
		Suggestion suggestion = new Suggestion(key, TYPE_NET);
		suggestion.setType(TYPE_NET);
		suggestion.setText(key);
		return suggestion;
	}

	@Override
	public String toString() {
		// Only key and type are printed; text and payloads are left out.
		StringBuilder sb = new StringBuilder("Suggestion{");
		sb.append("key='").append(key).append('\'');
		sb.append(", type=").append(type);
		sb.append('}');
		return sb.toString();
	}

	public String getKey() {
		return key;
	}


	public void setTranslationCn(TranslationCn translationCn) {
		this.translationCn = translationCn;
	}

	public void setTranslationGoogle(TranslationGoogle translationGoogle) {
		this.translationGoogle = translationGoogle;
	}

	public void setViaBookMark(ViaBookMark viaBookMark) {
		this.viaBookMark = viaBookMark;
	}

	public ViaBookMark getViaBookMark() {
		return viaBookMark;
	}
}
