package tsunami.secondaryentrymanager;

import ddbj.util.AccessionRange;

import java.util.Vector;
import tsunami.util.ILevelInfo;

/**
 * 一つのプライマリアクセッションに対するセカンダリアクセッションをまとめるコンテナです。<br>
 * addSecondary() メソッドでセカンダリアクセッションを保持し、toString() で
 * 範囲にまとめたセカンダリアクセッションとプライマリアクセッションを「=」で関連づけた
 * 文字列を生成します。
 */
public final class ReportAccessionsContainer extends tsunami.util.base.AppBase {

	/*
	 * プライマリアクセッションを保持するフィールド。
	 */
	private String primary;

	/*
	 * セカンダリアクセッションを保持するベクタ。
	 */
	private Vector secondarys;

	/**
	 * プライマリアクセッションからコンテナを生成します。
	 *
	 * @param primary 一次アクセッション (java.lang.String)
	 */
	public ReportAccessionsContainer(String primary) {
		super();
		this.primary = primary;
		secondarys = new Vector();
	}
	
	/**
	 * セカンダリアクセッションを保持する Vector に二次アクセッションを追加します。
	 *
	 * @param secondary セカンダリアクセッション (java.lang.String)
	 */
	public final void addSecondary(String secondary) {
		secondarys.add(secondary);
	}


	/**
	 * セカンダリアクセッションを保持する Vector の要素数を返します。
	 *
	 * @return セカンダリアクセッションを保持する Vector の要素数 (int)
	 */
	public final int size() {
		return secondarys.size();
	}


	/**
	 * [セカンダリアクセッション]=[プライマリアクセッション] の文字列を返します。<br>
	 *
	 * @return [セカンダリアクセッション]=[プライマリアクセッション]の文字列 (java.lang.String)
	 */
	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		try {
			// Contiguous secondaries are merged into ranges before output, so the pair count can
			// be smaller than size().
			Vector vec = AccessionRange.consolidate(secondarys);

			for (int i = 0; i < vec.size(); i++) {
				// Each "range=primary" pair is separated from the previous one by a line separator.
				if (i > 0) {
					buffer.append(lineSeparator());
				}
				buffer.append((String)vec.get(i));
				buffer.append("=").append(primary);
			}
		} catch (NullPointerException ne) {
			// A NullPointerException is logged and the text built so far is returned, possibly
			// empty, rather than propagated.
			addStackTrace(ne,
										ILevelInfo.LV_FATAL,
										new StringBuffer()
										.append("[ReportAccessionsContainer#toSring]")
										.append(lineSeparator())
										.toString());
		}
		
		return buffer.toString();
	}
}
