/*
 * Abstract IResource that forwards its resource type, value lookups by ResourceKey and reloads to
 * the ResourceObject held in object, which a subclass must assign before any of these calls.
 */
package tsunami.resource.client;

import java.io.IOException;
import java.io.Serializable;

import tsunami.resource.IResource;
import tsunami.resource.ResourceKey;
import tsunami.resource.ResourceObject;
import tsunami.resource.ResourceType;

/**
 * 内部でリソースを保持するクラスです。
 * <br>
 * LocalResource is 抽象クラス。
 */
public abstract class LocalResource implements IResource, Serializable {

	/***
	 * 抽象メソッドを実装した内部リソース。
	 */
	protected ResourceObject object;


	/***
	 * 内部リソースのリソースタイプを取得します。
	 */
	public ResourceType getResourceType() {
		return object.getResourceType();
	}


	public Object getValue(ResourceKey id) {

		return object.getValue(id);
	}

	
	public void resetResource() throws IOException {
		// Reset reloads the delegate, and any load failure propagates as IOException.
		object.load();
	}

	}
