package jp.co.torratia.hskbio.app.bl2seqserver;

import jp.co.torratia.hskbio.rmi.service2.ServiceProvider;

/**
Interfaces of Bl2seqServiceProvider.
*/
public interface Bl2seqServiceProvider extends ServiceProvider {
    
}
