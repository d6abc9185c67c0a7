/*
 * Builds TPAInfo.Entry objects by reading an annotation file and a FASTA file in step, one entry
 * from each per call, and requires both to list the same entry names in the same order. readWhole
 * opens the two file readers on the first nextEntry call. Both readers report problems through a
 * MessageThrower chained into the MessagePool that getMessageCount and getMessages expose. Each
 * PRIMARY_CONTIG feature becomes one TPAInfo.Primary: its location sets the TPA span, and its
 * qualifiers set the identifier, primary span and complement flag.
 */
package ddbj.tpa;

import ddbj.wgs.err.MessageException;
import ddbj.wgs.err.MessagePool;
import ddbj.wgs.err.MessageThrower;
import ddbj.wgs.format.io.AnnotationFileReader;
import ddbj.wgs.format.io.FastaFileReader;

import java.io.IOException;
import java.io.Writer;
import java.text.ParseException;
import java.util.Vector;

import tsunami.util.excel.data.ExcelEntry;
import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;
import tsunami.util.excel.data.ExcelSequence;

/**
 * アノテーション/Fastaの読み込みクラス<br>
 */
public class AnnotReader implements TPAInfo.EntrySource
{
	protected static final String FEATURE_KEY = "PRIMARY_CONTIG";
	protected static final String QUALIFIER_ENTRY = "entry";
	protected static final String QUALIFIER_PRIMARY_BASE = "primary_bases";
	protected static final String QUALIFIER_COMPLEMENT = "complement";

	protected String annFileName;
	protected String fastaFileName;
	
	protected MessagePool messages;
	protected MessageThrower thrower;
	
	protected AnnotationFileReader annotReader;
	protected FastaFileReader fastaReader;

	/**
	 * コンストラクタです。
	 * @param annFileName アノテーションファイル名
	 * @param fastaFileName FASTAファイル名
	 */
	public AnnotReader(String annFileName, String fastaFileName)
	{
		this.annFileName = annFileName;
		this.fastaFileName = fastaFileName;
	
		// The handlers must exist before readWhole, which passes thrower to both file readers.
		initMessageHandler();
	}
	
	
	/**
	 * 読み込み時のメッセージをmessagesに集めるよう設定する
	 */
	protected void initMessageHandler()
	{
		messages = new MessagePool();
		thrower = new MessageThrower();
		thrower.setChainedHandler(messages);
	}
	

	/**
	 * lazyな読み込み
	 */
	@Override
	public TPAInfo.Entry nextEntry() throws ParseException, IOException
	{
		//最初の呼び出しだけ。
		if(annotReader == null) readWhole();
		
		TPAInfo.Entry entry = null;
		// Both readers advance on every call, so the nth annotation entry is always paired with
		// the nth FASTA sequence.
		ExcelEntry annotEntry = annotReader.nextEntry();
		
		ExcelSequence sequence = fastaReader.nextEntry();
		
		//annotEntryもsequenceもnullでない場合のみエントリを作成
		//片方だけnullの場合は二つのファイルの配列数が一致しない
		if(annotEntry != null && sequence != null)
		{
			entry = new TPAInfo.Entry();

			//まず同じ配列の順番かどうかチェック
			String annotEntryName = annotEntry.identity();
			String seqEntryName = sequence.identity();
			// A name mismatch throws at once, with the annotation entry's line as the error
			// offset.
			if(!annotEntryName.equals(seqEntryName))
			{
				//例外をthrow
				throw new ParseException("Mismatched entry id between annotation file and fasta file: '" +
						annotEntryName + "' and '" + seqEntryName + "'", annotEntry.lineNum());
			}

			//PRIMARY_CONTIGを読む
			Vector features = annotEntry.featureAt(FEATURE_KEY);


			//Primaryクラスの配列を作る
			TPAInfo.Primary[] primaries = new TPAInfo.Primary[features.size()];

			//各フィーチャーからentry, primary_bases, complementを取得
			for(int i = 0; i < features.size(); ++i)
			{
				ExcelFeature feature = (ExcelFeature)features.elementAt(i);
				TPAInfo.Primary primary = new TPAInfo.Primary();
				
				//Tpaspanにセット
				TPAInfo.parseSpan(feature.location().toString(),
						primary.getTpaSpan(), feature.lineNum());
				
				Vector qualifiers = feature.qualifiers();

				for(int j = 0; j < qualifiers.size(); ++j)
				{
					ExcelQualifier qualifier = (ExcelQualifier)qualifiers.elementAt(j);
					String key = qualifier.identity();
					String value = qualifier.value().toString();

					// Only the three qualifier keys in the constants are accepted and any other
					// key throws; for complement only the key matters, and its value is ignored.
					if(QUALIFIER_ENTRY.equals(key))
					{
						TPAInfo.parseIdentifier(value, primary.getIdentifier());
					}
					else if(QUALIFIER_PRIMARY_BASE.equals(key))
					{
						TPAInfo.parseSpan(value,
								primary.getSpan(), qualifier.lineNum());
					}
					else if(QUALIFIER_COMPLEMENT.equals(key))
					{
						primary.setComplementary(true);
					}
					else
					{
						throw new ParseException(
								"Unknown qualifier: " + key,
								qualifier.lineNum());
					}
				}

				//primaryの配列
				primaries[i] = primary;
			}

			//1コンティグ中の全てのプライマリーをセット
			entry.setPrimaries(primaries);

			//配列をセット
			entry.setSequence(sequence.basesBetween(0, sequence.size()));

			// Taken from the annotation side, which the check above proved equal to the FASTA
			// name.
			entry.getIdentifier().setName(annotEntryName);
		}
		//異常処理
		else if (annotEntry != null) { //FASTAファイルからエントリが取得されていない
			throw new ParseException("Sequence '" +
					annotEntry.identity() +
					"' is not found in FASTA file.", annotEntry.lineNum());
		}
		else if(sequence != null) { //アノテーションファイルからエントリが取得されていない
			String name = sequence.identity();
			// The offset is 0 because there is no annotation line to point to.
			throw new ParseException("Entry '" + name + "' is not found in annotation file.", 0);
		}
		//両方とも終端ならnullを返す
		return entry;
	}


	
	/**
	 * アノテーションファイル、FASTAファイル両方読み込み
	 */
	protected void readWhole() throws ParseException, IOException
	{
		try
		{
			annotReader = new AnnotationFileReader(annFileName, thrower);
			fastaReader = new FastaFileReader(fastaFileName, thrower);

		}
		catch(MessageException e)
		{
			// MessageException carries its cause in message: an IOException is rethrown as it is,
			// any other Throwable is wrapped in an IOException, and anything else becomes a
			// ParseException at offset 0.
			if(e.message instanceof IOException)
			{
				throw (IOException)e.message;
			}
			else if(e.message instanceof Throwable)
			{
				throw new IOException("I/O failure: " + e.message.toString());
			}
			else
			{
				throw new ParseException(e.message.toString(), 0);
			}
		}
	}



	/**
	 * メッセージ数を返す
	 */
	public int getMessageCount()
	{
		return messages.count();
	}
	
	
	/**
	 * メッセージを書き出す
	 */
	public void getMessages(Writer w) throws IOException
	{
		messages.dumpMessage(w);
	}
}
