/*
 * Turns a string into lowercase hex text and back: encrypt runs enjam and then enmine, and decrypt
 * undoes them in reverse with demine and then dejam. The only state is the Random, which picks
 * enjam's starting seed and the count and digits of enmine's filler. The same input therefore
 * encrypts differently on each call yet decrypts to the same text.
 */
package jp.co.torratia.hskbio.util;

import java.util.Random;

/**
 *	文字列を乱数を交えて16進数字だけの無意味な文字列に秘匿化する機能。リバース
 *	エンジニアリングに対する強度は無い。
 *
 *	文字列は、3重の秘匿化の処理を通って長い数字片になる。
 *	(1)ローリングコードの作成
 *	(2)シードの16進表現を頭尾に分割して付加
 *	(3)間に乱数片を混入
 *
 */
public class Cryptographer{

	/**
	 *	シードと地雷の生成に使う乱数オブジェクト。
	 */
	private final Random random;

	/**
	 *	シードを指定せずに乱数を初期化する。
	 */
	public Cryptographer() {
		this.random = new Random();
	}

	/**
	 *	指定したシードで乱数を初期化する。
	 */
	public Cryptographer(long seed) {
		// With a fixed seed the sequence of encrypted outputs for a given sequence of inputs
		// repeats exactly.
		this.random = new Random(seed);
	}

	private int randomInt(int bound) {
		// Every draw on the shared Random goes through this lock, so threads sharing one instance
		// take their draws one at a time.
		synchronized(random){
			return random.nextInt(bound);
		}
	}

	/**
	 * Pads to four hex digits, so 0x2c3 gives "02c3"; callers pass values already kept within
	 * 0..0xFFFF, so the width stays four.
	 */
	private String toHex4(int value) {
		String hex = Integer.toHexString(value);
		if (hex.length() == 1) {
			return "000" + hex;
		}
		else if (hex.length() == 2) {
			return "00" + hex;
		}
		else if (hex.length() == 3) {
			return "0" + hex;
		}
		else {
			return hex;
		}
	}

	/**
	 *	ローリングコードのSEED。乱数に各文字の値を累積加算し、16ビットに収める。
	 */
	private int seed(String str) {
		// A random start plus the sum of the characters, masked to 16 bits so it fits the four hex
		// digits that are split around the code.
		int seed = randomInt(0x10000);
		for (int i = 0; i < str.length(); i++) {
			seed += str.charAt(i);
		}
		return (seed & 0xFFFF);
	}

	/**
	 *	1ビット左シフトし、16ビットに収める。
	 */
	private int shift(int seed) {
		return (seed<<1) & 0xFFFF;
	}

	/**
	 *	ローリングコードを作成する処理。
	 */
	private String enjam(String str) {
		StringBuffer enjam = new StringBuffer((str.length()<<2) + 4);
		int seed = seed(str);
		String hexSeed = toHex4(seed);
		enjam.append(hexSeed.substring(0, 2));
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Each character is XORed with the previous value shifted left one bit, so each block
			// depends on all earlier ones; seed 0x0141 and "A" (0x41) give 0x0282^0x41 = 0x02c3,
			// and the output is "01"+"02c3"+"41", always 4n+4 characters long.
			seed = (shift(seed) ^ (int)c);
			enjam.append(toHex4(seed));
		}
		enjam.append(hexSeed.substring(2));
		return enjam.toString();
	}

	/**
	 *	ローリングコードを復号化する処理。
	 */
	private String dejam(String str) {
		StringBuffer dejam = new StringBuffer(str.length() / 4 - 1);
		// The seed is rebuilt from the first two and last two characters; each block is then
		// undone with the previous block's value, as in 0x02c3 ^ shift(0x0141) = 0x41.
		int seed = Integer.parseInt(str.substring(0, 2)
		 	+ str.substring(str.length()-2), 16);
		for (int index = 2; index + 4 <= str.length() - 2; index += 4) {
			String hexStr = str.substring(index, index + 4);
			int next = Integer.parseInt(hexStr, 16);
			dejam.append((char)(next ^ shift(seed)));
			seed = next;
		}
		return dejam.toString();
	}

	/**
	 *	乱数の地雷を仕掛ける。
	 */
	private String enmine(String str) {
		int nBomb = randomInt(0x10);
		StringBuffer enmine = new StringBuffer(str.length() + 1 + nBomb);
		enmine.append(Integer.toHexString(nBomb));
		// Up to 15 random hex digits are inserted, one after each chunk of length/(count+1)
		// characters, and the count itself leads as one digit; 8 characters with count 3 give
		// "3"+"01"r+"02"r+"c3"r+"41".
		int every = str.length() / (nBomb + 1);
		for (int i = 0; i < nBomb; i++) {
			enmine.append(str.substring(i * every, (i + 1) * every));
			enmine.append(Integer.toHexString(randomInt(0x10)));
		}
		enmine.append(str.substring(nBomb * every));
		return enmine.toString();
	}

	/**
	 *	地雷を除去する。
	 */
	private String demine(String str) {
		int nBomb = Integer.parseInt(str.substring(0, 1), 16);
		int dehexLen = str.length() - (1 + nBomb);
		StringBuffer demine = new StringBuffer(dehexLen);
		// Removing the count digit and the filler restores the original length, so every matches
		// enmine's value and chunk i starts at 1 + i*(every+1).
		int every = dehexLen / (nBomb + 1);
		for (int i = 0; i < nBomb; i++) {
			int p = 1 + (i * (every + 1));
			demine.append(str.substring(p, p + every));
		}
		demine.append(str.substring(1 + nBomb * (every + 1)));
		return demine.toString();
	}

	/**
	 *	文字列を暗号/秘匿化。
	 */
	public String encrypt(String str) {
		if (str != null) {
			return enmine(enjam(str));
		}
		return str;
	}

	/**
	 *	文字列を暗号/秘匿化を解除。
	 */
	public String decrypt(String str) {
		// One encrypted character is at least nine characters long, so shorter input returns null;
		// non-hex text raises NumberFormatException, which also ends in null.
		if (str != null && str.length() > 8) {
			try {
				String dehex = demine(str);
				return dejam(dehex);
			}
			catch (NumberFormatException no) {
				// do nothing.
			}
		}
		return null;
	}

	/**
	 *	CLI用のテストプログラムを収録。
	 */
	public static void main(String[] args) {
		String[] range;
		if (args.length > 0) {
			range = args;
		}
		else {
			range = new String[]{
				"TEST1",
				"雨雨降れ降れもっと降れ",
				"3'-deoxymethylcarbonylribonucleic acid",
			};
		}
		Cryptographer cryptographer = new Cryptographer();
		for (int i = 0; i < range.length; i++) {
			String phrase = range[i];
			String encrypt = cryptographer.encrypt(phrase);
			String decrypt = cryptographer.decrypt(encrypt);
			System.out.println("---- challenge " + i + " ----");
			System.out.println("phrase= '" + phrase + "'");
			System.out.println("encrypt='" + encrypt + "'");
			System.out.println("decrypt='" + decrypt + "'");
		}
	}

}
