/*
 * Wraps a feature with a start and end read once from its location text. Start is the first base
 * number outside any segment containing ':'. End is the last such number, or start again when only
 * one exists, and both are -1 when none exists. findDomesticBase cuts the text at '(', ')' and
 * ',', and findDigits reads the numbers.
 */
package ddbj.util.featuresort;

import ddbj.utilJDK1_1.data.inf.IFeatureElm;

public class FeatureRange implements FeatureHolder {

	protected static final int FOREIGN_MARK = ':';
	protected static final int NOT_FOUND = -1;

	public final IFeatureElm feature;
	public final int start;
	public final int end;

	public FeatureRange(IFeatureElm feature) {
		this.feature = feature;

		String location = feature.getLocation();
		// A null location acts as empty, giving start = end = -1.
		if (location == null)
			location = "";
		final StringConsumer consumer = new StringConsumer(location);

		final int start = findDomesticBase(consumer);
		final int secondStart = findDomesticBase(consumer);
		// For join(10..20,30..40) the calls yield 10, 20, 30 and 40, so end = 40; end is the last
		// number found, not the largest.
		int end = secondStart;

		if (end == NOT_FOUND) {
			end = start;
		} else {
			// 最後に見つかった塩基番号を終了位置とする
			int tmpEnd = end;
			while (tmpEnd != NOT_FOUND) {
				end = tmpEnd;
				tmpEnd = findDomesticBase(consumer);
			}
		}

		this.start = start;
		this.end = end;
	}

	protected static int c2i(final int c) {
		return c - '0';
	}

	protected static int findDigits(StringConsumer finder) {
		int c = finder.consume();
		while (c != NOT_FOUND && !Character.isDigit((char) c)) {
			c = finder.consume();
		}
		if (c == NOT_FOUND)
			return NOT_FOUND;

		int value = 0;
		while (c != NOT_FOUND && Character.isDigit((char) c)) {
			value *= 10;
			// Very long digit runs wrap around, as int arithmetic does.
			value += c2i(c);

			c = finder.consume();
		}

		// 数字以外の文字を読み進めた場合は1つ戻る
		if (c != NOT_FOUND) {
			finder.stepback();
		}

		return value;
	}

	// 他エントリ参照（':' を含む部分）を除いた最初の塩基番号を探す
	protected static int findDomesticBase(StringConsumer locFinder) {
		int tmpStart = NOT_FOUND;
		int tmpEnd = NOT_FOUND;

		while (!locFinder.eos() && tmpStart == NOT_FOUND) {
			boolean foreign = false;
			int start = locFinder.tell();

			int end = NOT_FOUND;
			int c = locFinder.consume();
			// The first char is read before the test, so a lone delimiter forms its own one-char
			// segment with no digits.
			while (!locFinder.eos() && c != '(' && c != ')' && c != ',') {
				if (c == FOREIGN_MARK)
					foreign = true;
				c = locFinder.consume();
			}

			// A segment holding ':' is skipped whole, e.g. X:5..9 in join(X:5..9,30..40), leaving
			// 30 as start.
			if (foreign)
				continue;

			end = locFinder.tell();
			StringConsumer tmpFinder = new StringConsumer(locFinder.getData(), start, end);

			tmpStart = findDigits(tmpFinder);
			if (tmpStart != NOT_FOUND) {
				tmpEnd = tmpFinder.tell();
				// Sub-consumer positions are absolute indexes into the same string, so this seek
				// resumes right after the number; the next call can then read 20 from 10..20.
				locFinder.seek(tmpEnd);
			}
		}

		return tmpStart;
	}

	/**
	 * @see FeatureHolder#getFeature()
	 */
	public IFeatureElm getFeature() {
		return this.feature;
	}
}
