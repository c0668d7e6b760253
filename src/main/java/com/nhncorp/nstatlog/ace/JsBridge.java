package com.nhncorp.nstatlog.ace;

import android.webkit.JavascriptInterface;

/**
 * Exposes logging to WebView JavaScript. Each method mirrors an CyneMex2 track method but also
 * tags the entry with the script's library version.
 */
public class JsBridge {
	private CyneMex2 client;
	/**
	 * Null until the page calls setJsLibraryVersion; while null, "vs" is left out of the URL.
	 */
	private String jsLibraryVersion;

	public JsBridge(CyneMex2 client) {
		this.client = client;
	}

	/**
	 * 콘텐츠 삽입을 위한 스크립트 예시<br />
	 * javascript:AclogInterface.site(sn);
	 * 
	 * @param sn
	 */
	@JavascriptInterface
	public void site(String sn) {
		LogEntry logEntry = new LogEntry(LogType.SITE, sn)
				.setVersion(jsLibraryVersion);
		client.send(logEntry);
	}

	/**
	 * 액션로그 삽입 이벤트 시 사용<br/>
	 * 
	 * @param sn
	 * @param eventCategory
	 * @param eventAction
	 */
	@JavascriptInterface
	public void event(String sn, String eventCategory, String eventAction) {
		event(sn, eventCategory, eventAction, null);
	}

	/**
	 * 액션로그 삽입 이벤트 시 사용<br/>
	 * 사용자가 행동한 목록의 그룹 이름 ex)로그인, 결혼, 신청, 선물, 페이지 이동<br/>
	 * 영문 소문자로 이루어진 값을 기술합니다.
	 * 
	 * @param sn
	 * @param eventCategory
	 * @param eventAction
	 * @param eventValue
	 */
	@JavascriptInterface
	public void event(String sn, String eventCategory, String eventAction,
			String eventValue) {
		LogEntry logEntry = new LogEntry(LogType.EVENT, sn)
				.setEventCategory(eventCategory).setEventAction(eventAction)
				.setEventValue(eventValue).setVersion(jsLibraryVersion);
		client.send(logEntry);
	}

	/**
	 * 캠페인 정보 및 유입 정보를 로그에 삽입하고자 할 때 사용합니다.
	 * 
	 * @param sn
	 * @param campaignName
	 * @param campaignSource
	 * @param campaignMedia
	 */
	@JavascriptInterface
	public void campaign(String sn, String campaignName,
			String campaignSource, String campaignMedia) {
		campaign(sn, campaignName, campaignSource, campaignMedia, null);
	}

	@JavascriptInterface
	public void campaign(String sn, String campaignName,
			String campaignSource, String campaignMedia, String eventValue) {
		LogEntry logEntry = new LogEntry(LogType.CAMPAIGN, sn)
				.setCampaignName(campaignName)
				.setCampaignSource(campaignSource)
				.setCampaignMedia(campaignMedia).setEventValue(eventValue)
				.setVersion(jsLibraryVersion);
		client.send(logEntry);
	}

	/**
	 * 일시적인 이벤트가 아닌 순위나 차트 등의 통계성 데이터를 보내고자 하는 경우에 사용합니다.
	 * 
	 * @param sn
	 * @param order
	 */
	@JavascriptInterface
	public void ecommerce(String sn, String order) {
		LogEntry logEntry = new LogEntry(LogType.ECOMMERCE, sn)
				.setOrder(order).setVersion(jsLibraryVersion);
		client.send(logEntry);
	}

	/**
	 * 주문에 1개의 상품이 포함되어 있을 때 사용합니다.
	 * 
	 * @param sn
	 * @param productOrderId
	 * @param productId
	 * @param productName
	 * @param productCount
	 * @param productPrice
	 */
	@JavascriptInterface
	public void ecommerce(String sn, String productOrderId,
			String productId, String productName, int productCount,
			long productPrice) {
		Product[] products = {
				new Product().setOrderId(productOrderId).setProductId(productId)
						.setProductName(productName).setCount(productCount).setPrice(productPrice)
		};
		// Converts the product to the same JSON array as CyneMex2.trackProducts, then sends it
		// through the string ecommerce overload.
		ecommerce(sn, client.productsToJson(products));
	}

	/**
	 * 기타 이벤트 적재시 사용합니다.
	 * 
	 * @param sn
	 * @param timingCategory
	 * @param timingAction
	 * @param timingValue
	 */
    @JavascriptInterface
    public void timing(String sn, String timingCategory, 
    		String timingAction, double timingValue) {
        // Only a double overload is exposed here, so whole numbers arrive as e.g. "5.0" rather
        // than "5".
        LogEntry logEntry = new LogEntry(LogType.TIMING, sn)
                .setEventCategory(timingCategory)
                .setEventAction(timingAction)
                .setEventValue(String.valueOf(timingValue))
                .setVersion(jsLibraryVersion);
        client.send(logEntry);
    }
	/**
	 * 자바 스크립트 예외를 ACE에서 모니터링 하기 위한 계측 구문을 구현합니다.
	 * 
	 * @param sn
	 * @param exceptionCategory
	 * @param exceptionAction
	 */
	@JavascriptInterface
	public void exception(String sn, String exceptionCategory,
			String exceptionAction) {
		exception(sn, exceptionCategory, exceptionAction, null);
	}

	@JavascriptInterface
	public void exception(String sn, String exceptionCategory,
			String exceptionAction, String exceptionValue) {
		LogEntry logEntry = new LogEntry(LogType.EXCEPTION, sn)
				.setEventCategory(exceptionCategory)
				.setEventAction(exceptionAction).setEventValue(exceptionValue)
				.setVersion(jsLibraryVersion);
		client.send(logEntry);
	}

	/**
	 * 클릭분석을 위해 사용합니다.
	 * 
	 * @param sn
	 * @param category
	 * @param componentId
	 * @param componentElement
	 */
	@JavascriptInterface
	public void nClick(String sn, String category, String componentId,
			String componentElement) {
		LogEntry logEntry = new LogEntry(LogType.NCLICK, sn)
				.setEventCategory(category).setEventAction(componentId)
				.setEventValue(componentElement).setVersion(jsLibraryVersion);
		client.send(logEntry);
	}

	@JavascriptInterface
	public void setJsLibraryVersion(String version) {
		this.jsLibraryVersion = version;
	}

	/**
	 * Lets page script read the same Wi-Fi/WiMAX check used for "wi" and "np".
	 */
	@JavascriptInterface
	public boolean isWifiConnected() {
		return client.isWifiConnected();
	}

}
