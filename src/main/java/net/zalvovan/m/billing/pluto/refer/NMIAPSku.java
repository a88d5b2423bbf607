package net.zalvovan.m.billing.pluto.refer;

/**
 * 인앱 아이템 정보를 나타낸다.
 */
public class NMIAPSku implements NMSku {
	
	/**
	 * Plain holder filled through the NMSku setters. Every field except amount is null until set.
	 */
	private String productId;
	private String dispName;
	private String dispNote;
	private String nationCd;
	private String langCd;
	/**
	 * Reads as 0 until setAmount is called. It is a double, so a fractional price such as 0.99 is
	 * kept as given.
	 */
	private double amount = 0;
	private String currencyCd;
	private String currencySymbol;
	private String chargeType;
	
	/**
     * 결제에 사용되는 총 금액을 반환한다.
     * @return 결제에 사용되는 총 금액
     */
    @Override
    public double getAmount() {
		return amount;
	}
	
    /**
     * 결제 형태를 반환한다.
     * @return 결제 형태
     */
	@Override
	public String getChargeType() {
		return chargeType;
	}

	/**
     * 결제에 사용되는 화폐의 국제 표준 코드를 반환한다.
     * @return 결제에 사용되는 화폐의 국제 표준 코드
     */
	@Override
	public String getCurrencyCd() {
		return currencyCd;
	}

	/**
     * 결제에 사용되는 화폐의 표시를 반환한다.
     * @return 결제에 사용되는 화폐의 표시
     */
	@Override
	public String getCurrencySymbol() {
		return currencySymbol;
	}

	/**
     * 상품의 국가별 표시 이름을 반환한다.
     * 예) 다이아, 크리스탈
     * @return 상품의 국가별 표시 이름
     */
	@Override
	public String getDispName() {
		return dispName;
	}

	/**
     * 상품의 국가별 부가 설명을 반환한다.
     * 예) 아이템 20% 보너스
     * @return 상품의 국가별 부가 설명
     */
	@Override
	public String getDispNote() {
		return dispNote;
	}

	/**
     * 언어 코드를 반환한다.
     * @return 언어 코드
     */
	@Override
	public String getLangCd() {
		return langCd;
	}

	/**
     * 국가 코드를 반환한다.
     * @return 국가 코드
     */
	@Override
	public String getNationCd() {
		return nationCd;
	}

	/**
     * 상품 식별자를 반환한다.
     * @return 상품 식별자
     */
	@Override
	public String getProductId() {
		return productId;
	}
	
	/**
	 * The setters only store the value and do no range or null checks.
	 */
	@Override
	public void setAmount(double amount) {
		this.amount = amount;
	}
	
	@Override
	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}
	
	@Override
	public void setCurrencyCd(String currencyCd) {
		this.currencyCd = currencyCd;
	}
	
	@Override
	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}
	
	@Override
	public void setDispName(String dispName) {
		this.dispName = dispName;
	}
	
	@Override
	public void setDispNote(String dispNote) {
		this.dispNote = dispNote;
	}
	
	@Override
	public void setLangCd(String langCd) {
		this.langCd = langCd;
	}
	
	@Override
	public void setNationCd(String nationCd) {
		this.nationCd = nationCd;
	}
	
	@Override
	public void setProductId(String productId) {
		this.productId = productId;
	}
}
