package com.nhncorp.nstatlog.ace;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.nhncorp.nstatlog.AppInfo;
import com.nhncorp.nstatlog.CookieRepository;
import com.nhncorp.nstatlog.WebkitCookieRepository;
import com.nhncorp.nstatlog.httpclient.HttpClient;
import com.nhncorp.nstatlog.httpclient.HttpClientBuilder;
import com.nhncorp.nstatlog.httpclient.HttpClientFactory;
import com.nhncorp.nstatlog.httpclient.HttpRequestTask;
import com.nhncorp.nstatlog.util.CookieParser;
import com.nhncorp.nstatlog.util.MapUtils;
import com.nhncorp.nstatlog.util.UrlEncoder;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Sends each log entry as one GET request, run on the executor passed in. Request failures are
 * only logged and never reach the caller.
 */
public class CyneMex2 {
	/**
	 * Read once when the class loads, so a later change of the device locale does not change "ln".
	 */
	private static final String LOCALE = Locale.getDefault().toString();
	public static final String TAG = "cyneMex";
	public static final String DEFAULT_HOST = "log.example";
	public static final String ALPHA_HOST = "alpha-log.example";
	private static final String SESSION_COOKIE_NAME = "NID_SES";
	private static final int READ_TIMEOUT_MS = 10 * 1000;
	private static final int CONNECT_TIMEOUT_MS = 10 * 1000;
	private final String baseUrl;
	private final String userAgent;
	private final String networkId;
	private final HttpClient httpClient;
	/**
	 * -1 means no event time is known yet. initialize replaces it with the value stored by
	 * saveLastEventTime.
	 */
	private long lastEventTime = -1;
	private ConnectivityManager connectivityManager;
	private EventTimeStore eventTimeStore;
	private String appId;
	private String screenResolution;
	private String platform;
	private ExecutorService executor;
	private boolean cookieEnabled;
	private CookieRepository cookieRepository;

	public CyneMex2(Context context, String addressOrHost,
			AppInfo appInfo, ExecutorService executor, boolean useCookie) {
		this.baseUrl = ensureHttpScheme(addressOrHost);
		this.userAgent = buildUserAgent(appInfo);
		this.networkId = appInfo.getNetworkId();
		this.appId = appInfo.getAppId();
		screenResolution = appInfo.getScreenResolution();
		platform = appInfo.getPlatform();
		HttpClientBuilder builder = new HttpClientBuilder().connectTimeout(CONNECT_TIMEOUT_MS)
				.readTimeout(READ_TIMEOUT_MS);
		this.httpClient = HttpClientFactory.create(builder);
		this.executor = executor;
		this.cookieEnabled = useCookie;
		// Runs last because initCookieRepository reads baseUrl and cookieEnabled, which are set
		// above.
		initialize(context);
	}

	/**
	 * The cookie repository is set up first, so a failure turns cookieEnabled off before any send
	 * can read it. The stored event time becomes the "bt" of the first send after a restart.
	 */
	protected void initialize(Context context) {
		initCookieRepository(context);
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		eventTimeStore = new EventTimeStore(context);
		lastEventTime = eventTimeStore.loadLastEventTime();
	}

	/**
	 * Null passes through unchanged, so appendParam can drop the whole parameter.
	 */
	private String encodeParam(String value) {
		if (value == null) {
			return value;
		}
		return UrlEncoder.encode(value);
	}

	/**
	 * The value must already be encoded. Null omits the pair entirely, including the "&key=" part.
	 */
	private void appendParam(StringBuilder builder, String key, String value) {
		if (value != null) {
			builder.append("&" + key + "=" + value);
		}
	}

	/**
	 * Every field, count and price included, is written as a JSON string, e.g.
	 * {"oid":"o1","pid":"p1","name":"n","cnt":"2","price":"1500"}.
	 */
	private String productToJson(Product product) {
		StringBuilder buffer = new StringBuilder();
		buffer.append("{\"oid\":").append('"').append(escapeJson(product.getOrderId()))
				.append("\",");
		buffer.append("\"pid\":").append('"').append(escapeJson(product.getProductId()))
				.append("\",");
		buffer.append("\"name\":").append('"').append(escapeJson(product.getProductName()))
				.append("\",");
		buffer.append("\"cnt\":").append('"').append(product.getCount())
				.append("\",");
		buffer.append("\"price\":").append('"').append(product.getPrice()).append('"');
		buffer.append('}');
		return buffer.toString();
	}

	private static String escapeJson(String value) {
		if (value == null) {
			return value;
		}
		StringBuilder escaped = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '"' || c == '\\') {
				escaped.append('\\').append(c);
			} else if (c < 0x20) {
				escaped.append(String.format("\\u%04x", (int) c));
			} else {
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * The separator goes only between elements, so an empty array yields "[]". This is
	 * package-private because JsBridge reuses it.
	 */
	String productsToJson(Product[] products) {
		StringBuilder buffer = new StringBuilder();
		char separator = ',';
		buffer.append('[');
		boolean appendSeparator = false;
		for (Product each : products) {
			if (appendSeparator) {
				buffer.append(separator); // ','
			}
			buffer.append(productToJson(each));
			appendSeparator = true;
		}
		buffer.append(']');
		return buffer.toString();
	}

	/**
	 * User-Agent and Accept are always present. Cookie is added only when cookies are enabled and
	 * the NID_SES value is found.
	 */
	private Map<String, Object> buildHeaders() {
		Map<String, Object> headers = MapUtils.of(
				"User-Agent", userAgent);
		Map<String, Object> requestHeaders = MapUtils.copy(headers);
		requestHeaders.put("Accept", "*/*");
		// Only the NID_SES session cookie is forwarded, not the whole cookie string.
		if (cookieEnabled && cookieRepository != null) {
			String cookieString = cookieRepository.getCookie();
			String cookieValue = CookieParser.getValue(cookieString,
					CyneMex2.SESSION_COOKIE_NAME);
			if (cookieValue != null) {
				requestHeaders.put("Cookie",
						CyneMex2.SESSION_COOKIE_NAME + "=" + cookieValue);
			}
		}
		return requestHeaders;
	}

	private String buildUrl(LogEntry logEntry) {
		StringBuilder buffer = new StringBuilder(this.baseUrl + "/m?");
		buffer.append("sn=").append(encodeParam(logEntry.getName()));
		buffer.append("&t=").append(logEntry.getType().getValue());
		buffer.append("&app=").append(encodeParam(appId));
		appendParam(buffer, "ni", encodeParam(this.networkId));
		final long nowMillis = System.currentTimeMillis();
		long lastEventMillis;
		// Read and replace happen under one lock, so concurrent sends each get a distinct previous
		// time. With nothing stored, sends at 1000 and 4000 give bt=-1,nt=1000 and then
		// bt=1000,nt=4000.
		synchronized (this) {
			lastEventMillis = this.lastEventTime;
			this.lastEventTime = nowMillis;
		}
		buffer.append("&bt=").append(lastEventMillis);
		buffer.append("&nt=").append(nowMillis);
		buffer.append("&sr=").append(encodeParam(this.screenResolution));
		buffer.append("&ln=").append(encodeParam(LOCALE));
		appendParam(buffer, "e_cat", encodeParam(logEntry.getEventCategory()));
		appendParam(buffer, "e_act", encodeParam(logEntry.getEventAction()));
		appendParam(buffer, "e_val", encodeParam(logEntry.getEventValue()));
		appendParam(buffer, "cp_name", encodeParam(logEntry.getCampaignName()));
		appendParam(buffer, "cp_src",
				encodeParam(logEntry.getCampaignSource()));
		appendParam(buffer, "cp_media",
				encodeParam(logEntry.getCampaignMedia()));
		appendParam(buffer, "order",
				encodeParam(logEntry.getOrder()));
		// "np" (platform) is sent only when neither Wi-Fi nor WiMAX is connected.
		boolean wifi = isWifiConnected();
		buffer.append("&wi=").append(wifi ? 1 : 0);
		if (!wifi) {
			appendParam(buffer, "np", encodeParam(this.platform));
		}
		// Library version "va" is not encoded. "vs" is the script version and is only set by
		// JsBridge.
		buffer.append("&va=" + AceVersion.VERSION);
		// script version
		appendParam(buffer, "vs", encodeParam(logEntry.getVersion()));
		return buffer.toString();
	}

	/**
	 * URL and headers are built on the calling thread, so bt/nt reflect the call time, not the
	 * time the task runs.
	 */
	public void send(LogEntry logEntry) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "Start : " + logEntry.getType() + " Log from " + logEntry.getName());
		}
		String requestUrl = buildUrl(logEntry);
		Map<String, Object> headers = buildHeaders();
		HttpRequestTask requestTask = new HttpRequestTask(requestUrl, headers, httpClient, TAG);
		executor.execute(requestTask);
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "Executed : " + logEntry.getType() + " Log from " + logEntry.getName());
		}
	}

	/**
	 * A connected WiMAX network counts as Wi-Fi. A type the device lacks returns null and is
	 * treated as not connected.
	 */
	public boolean isWifiConnected() {
		// Wi-Fi 또는 WiMAX 연결 여부 확인
		NetworkInfo wifiState = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo wimaxState = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		if (wifiState == null && wimaxState == null) {
			return false;
		} else if (wifiState != null && wifiState.isConnected()) {
			return true;
		} else if (wimaxState != null && wimaxState.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Produces, for example, "aceApps (model; os; appId; 1.0)".
	 */
	protected String buildUserAgent(AppInfo appInfo) {
		String deviceModel = appInfo.getDeviceModel();
		String os = appInfo.getOs();
		String aid = appInfo.getAppId();
		String version = appInfo.getAppVersion();
		return String.format("aceApps (%s; %s; %s; %s)", deviceModel,
				os, aid, version);
	}

	protected String ensureHttpScheme(String addressOrHost) {
		String lowerHost = addressOrHost.toLowerCase();
		String httpPrefix = "http://";
		String httpsPrefix = "https://";
		if (lowerHost.startsWith(httpPrefix) || lowerHost.startsWith(httpsPrefix)) {
			return addressOrHost;
		}
		return httpPrefix + addressOrHost;
	}

	/**
	 * 유니폼 콘텐츠 삽입 이벤트 시 사용<br/>
	 * 사용자가 보고 있는 페이지/화면/해당 게시한 글의 그룹 이름 넓은 개념으로 페이지/컨텐츠를 구분합니다.<br/>
	 * 동일한 페이지/컨텐츠가 있을 경우 동일한 sn값을 사용합니다.
	 * @param sn sn
	 */
	public void trackSite(String sn) {
		LogEntry logEntry = new LogEntry(LogType.SITE, sn);
		send(logEntry);
	}

	/**
	 * 액션로그 삽입 이벤트 시 사용<br/>
	 * 사용자가 행동한 목록의 그룹 이름 ex)로그인, 결혼, 신청, 선물, 페이지 이동<br/>
	 * 영문 소문자로 이루어진 값을 기술합니다.
	 * @param sn sn
	 * @param eventCategory 이벤트 카테고리
	 * @param eventAction 이벤트 액션
	 */
	public void trackEvent(String sn, String eventCategory, String eventAction) {
		trackEvent(sn, eventCategory, eventAction, null);
	}

	/**
	 * 액션로그 삽입 이벤트 시 사용<br/>
	 * 사용자가 행동한 목록의 그룹 이름 ex)로그인, 결혼, 신청, 선물, 페이지 이동<br/>
	 * 영문 소문자로 이루어진 값을 기술합니다.
	 * @param sn sn
	 * @param eventCategory 이벤트 카테고리
	 * @param eventAction 이벤트 액션
	 * @param eventValue 이벤트 값
	 */
	public void trackEvent(String sn, String eventCategory, String eventAction,
			String eventValue) {
		LogEntry logEntry = new LogEntry(LogType.EVENT, sn)
            	.setEventCategory(eventCategory)
            	.setEventAction(eventAction)
            	.setEventValue(eventValue);
    	send(logEntry);
	}

	/**
	 * 캠페인 정보 및 유입 정보를 로그에 삽입하고자 할 때 사용합니다.
	 * @param sn sn
	 * @param campaignName campaignName
	 * @param campaignSource campaignSource
	 * @param campaignMedia campaignMedia
	 */
	public void trackCampaign(String sn, String campaignName,
			String campaignSource, String campaignMedia) {
		trackCampaign(sn, campaignName, campaignSource, campaignMedia, null);
	}

	public void trackCampaign(String sn, String campaignName,
			String campaignSource, String campaignMedia, String eventValue) {
		LogEntry logEntry = new LogEntry(LogType.CAMPAIGN, sn)
				.setCampaignName(campaignName)
				.setCampaignSource(campaignSource)
				.setCampaignMedia(campaignMedia)
				.setEventValue(eventValue);
		send(logEntry);
	}

	/**
	 * 일시적인 이벤트가 아닌 순위나 차트 등의 통계성 데이터를 보내고자 하는 경우에 사용합니다.
	 * @param sn sn
	 * @param order order
	 */
	public void trackOrder(String sn, String order) {
		LogEntry logEntry = new LogEntry(LogType.ECOMMERCE, sn).setOrder(order);
		send(logEntry);
	}

	/**
	 * 주문에 1개의 상품이 포함되어 있을 때 사용합니다.
	 * @param sn sn
	 * @param orderId orderId
	 * @param productId productId
	 * @param productName productName
	 * @param count productCount
	 * @param price productPrice
	 */
	public void trackProduct(String sn, String orderId, String productId,
			String productName, int count, long price) {
		// A single product goes through the same JSON array path as several, so "order" is always
		// an array.
		trackProducts(sn, new Product().setOrderId(orderId).setProductId(productId)
                .setProductName(productName).setCount(count).setPrice(price));
	}

	/**
	 * 주문에 여러 개의 상품이 포함될 때 사용합니다.
	 * @param sn sn
	 * @param products products
	 */
	public void trackProducts(String sn, Product... products) {
		// A null array sends nothing, but an empty array still sends "[]".
		if (products == null) {
			return;
		}
		String order = productsToJson(products);
		trackOrder(sn, order);
	}

	/**
	 * 기타 이벤트 적재시 사용합니다.<br/>
	 * @param sn sn
	 * @param timingCategory timingCategory
	 * @param timingAction timingAction
	 * @param timingValue timingValue
	 */
    public void trackTiming(String sn, String timingCategory, 
    		String timingAction, long timingValue) {
        LogEntry logEntry = new LogEntry(LogType.TIMING, sn)
                .setEventCategory(timingCategory)
                .setEventAction(timingAction)
                .setEventValue(String.valueOf(timingValue));
        send(logEntry);
    }

    /**
     * 기타 이벤트 적재시 사용합니다. 점유율 통계 등에 사용할 수 있습니다.
     * @param sn sn
     * @param timingCategory timingCategory
     * @param timingAction timingAction
     * @param timingValue timingValue
     */
    public void trackTiming(String sn, String timingCategory, 
    		String timingAction, double timingValue) {
        // The double is sent as its decimal string, e.g. 3 becomes "3.0". The long overload above
        // sends "3".
        LogEntry logEntry = new LogEntry(LogType.TIMING, sn)
                .setEventCategory(timingCategory)
                .setEventAction(timingAction)
                .setEventValue(String.valueOf(timingValue));
        send(logEntry);
    }
    
	/**
	 * 예외를 ACE에서 모니터링 하기 위한 계측 구문을 구현합니다.
	 * @param sn sn
	 * @param exceptionCategory exceptionCategory
	 * @param exceptionAction exceptionAction
	 */
	public void trackException(String sn, String exceptionCategory,
			String exceptionAction) {
		trackException(sn, exceptionCategory, exceptionAction, null);
	}

	public void trackException(String sn, String exceptionCategory,
			String exceptionAction, String exceptionValue) {
		LogEntry logEntry = new LogEntry(LogType.EXCEPTION, sn)
				.setEventCategory(exceptionCategory)
				.setEventAction(exceptionAction)
				.setEventValue(exceptionValue);
		send(logEntry);
	}

	/**
	 * 클릭 분석을 위해 사용합니다.
	 * @param sn sn
	 * @param category category
	 * @param componentId componentId
	 * @param componentElement componentElement
	 */
	public void trackNClick(String sn, String category, String componentId,
			String componentElement) {
		LogEntry logEntry = new LogEntry(LogType.NCLICK, sn)
				.setEventCategory(category)
				.setEventAction(componentId)
				.setEventValue(componentElement);
		send(logEntry);
	}

	/**
	 * The next instance's initialize reads this back as the first "bt". Does nothing if initialize
	 * has not run.
	 */
	public void saveLastEventTime() {
		if (eventTimeStore == null) {
			return;
		}
		eventTimeStore.saveLastEventTime(this.lastEventTime);
		Log.d(TAG, "saveLastEventTime : " + this.lastEventTime);
	}

	public void setCookieRepository(CookieRepository cookieRepository) {
		this.cookieRepository = cookieRepository;
	}

	public void setCookieEnabled(boolean enableCookie) {
		this.cookieEnabled = enableCookie;
	}

	public boolean isCookieEnabled() {
		return this.cookieEnabled;
	}

	/**
	 * Failure disables cookies instead of propagating, so construction still succeeds and
	 * buildHeaders skips the Cookie header.
	 */
	synchronized private void initCookieRepository(Context context) {
		if (!cookieEnabled) {
			return;
		}
		try {
			cookieRepository = new WebkitCookieRepository(this.baseUrl, context);
		} catch (Exception e) {
			Log.w(TAG, "fail to init WebkitCookieRepository", e);
			cookieEnabled = false;
		}
	}
}
