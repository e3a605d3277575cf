/*
 * Holds one linked device's maker, device, use number, slot and slot label. The values are set
 * once in the constructor and only read back through the getters. NfcComUtils.getHealthLinkList
 * builds one of these for each HealthLink row.
 */
package net.rallelor.ft.karada.nfc;

/**
 * ヘルスリンク(連携している機器)1件。
 */
public class HealthLinkData {

	/** メーカー */
	String cmpName;
	/** 機器 */
	String eqtName;
	/** 利用番号 */
	String useNo;
	/** スロット(機器の個人番号) */
	String slot;
	/** スロットの表示ラベル */
	String label;

	/**
	 * @param cmpName メーカー
	 * @param eqtName 機器
	 * @param useNo 利用番号
	 * @param slot スロット
	 * @param label スロットの表示ラベル
	 */
	public HealthLinkData(String cmpName, String eqtName, String useNo, String slot, String label) {
		this.cmpName = cmpName;
		this.eqtName = eqtName;
		this.useNo = useNo;
		this.slot = slot;
		this.label = label;
	}

	/** @return メーカー */
	public String getCmpName() {
		return cmpName;
	}

	/** @return 機器 */
	public String getEqtName() {
		return eqtName;
	}

	/** @return 利用番号 */
	public String getUseNo() {
		return useNo;
	}

	/** @return スロット */
	public String getSlot() {
		return slot;
	}

	/** @return スロットの表示ラベル */
	public String getLabel() {
		return label;
	}
}
