/*
 * Bean that installs itself once every bean in dependBeanNames has installed.
 */
package steel.share.install;

import java.util.Set;

import steel.base.AppBizException;

/**
 * 安装生命周期
 */
public interface InstallLifecycle {
    void install() throws AppBizException;

    Set<String> dependBeanNames();
}
