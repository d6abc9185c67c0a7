package ddbj.wgs.tools;

import ddbj.wgs.err.MessageHandler;

/**
 * Base for tools that report problems through a shared MessageHandler; subclasses reach it through
 * the protected errHandler field.
 */
public abstract class AbstractApplication 
    implements Application
{
//----------------------------------------------------------------------
// protected member variables.
//----------------------------------------------------------------------
    /** 
     * エラー処理オブジェクト
     * Error handling object.
     */
    protected MessageHandler errHandler = null;
    
    //####################################################################
    // Initialization / Termination.
    //####################################################################
    /**
     * 指定されたエラー処理オブジェクトでクラス・オブジェクトを生成します。
     *
     * Create the new {@link AbstractApplication} object with the given error handler.
     */
    public AbstractApplication(MessageHandler errHandler)
    {
        // The handler is stored as given, without a null check, so a null here only fails later
        // when a subclass first reports through it.
        this.errHandler = errHandler;
    }
}
