/*
 * Returns the ORIGIN label as its whole content, without reading the entry and without passing it
 * through the formatter.
 */
package ddbj.wgs.format.ddbj;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.format.TokenTurnBackFormat;

public class OriginBuilderFactory extends DDBJContentsBuilderFactory
{
    private final String headerStr = "ORIGIN      ";
    
    public OriginBuilderFactory(Entry entry, MessageHandler errHandler, TokenTurnBackFormat formatter)
    { super(entry,errHandler,formatter); }
    
    @Override
    public String build(){ return headerStr; }
}
