/*
 * Concrete LocalResource whose constructor installs a TextResourceObject as the delegate for every
 * inherited call.
 */
package tsunami.resource.client;

import java.io.IOException;

import tsunami.resource.TextResourceObject;

/**
 * テキストで保存されたリソースを保持するクラスです。
 * <br>
 * LocalTextResource is final クラス。
 */
public final class LocalTextResource extends LocalResource {

	/***
	 * テキストで保存されたリソースを保持するインスタンスを作成します。
	 */
	public LocalTextResource() throws IOException {
		super();
		object = new TextResourceObject();
	}
}
