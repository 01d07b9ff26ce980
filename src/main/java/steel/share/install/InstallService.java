/*
 * Single entry point that runs installation for the application.
 */
package steel.share.install;

import steel.base.AppBizException;

/**
 * 安装服务
 */
public interface InstallService {
    void install() throws AppBizException;
}
