/*
 * Installs every InstallLifecycle bean in the Spring context in dependency order. install marks
 * all such beans pending and calls installImpl in passes until none remain. Each pass installs
 * beans whose dependencies are all already installed and moves them into the installed set. A pass
 * that installs nothing throws, which ends dependency cycles and dependencies on names that never
 * install. setApplicationContext must run before install.
 */
package steel.share.install;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import steel.base.AppBizException;

/**
 * 安装服务实现类
 */
public class InstallServiceImpl implements InstallService, ApplicationContextAware {

    private ApplicationContext applicationContext;

    /**
     * @param pendingBeanNames installLifecycle bean names are pending for installing.
     * @param installedBeanNames installLifecycle bean names are installed already.
     */
    private void installImpl(Set<String> pendingBeanNames, Set<String> installedBeanNames, Map<String, Object> beans) throws AppBizException{
        boolean installed = false;
        Set<String> beanNames = new HashSet<String>();
        // Iterates over a copy, so the loop can remove names from pendingBeanNames without a
        // ConcurrentModificationException.
        beanNames.addAll(pendingBeanNames);
        for (String beanName : beanNames) {
            InstallLifecycle il = (InstallLifecycle) beans.get(beanName);
            if (il.dependBeanNames() != null) {
                boolean pending = false;
                for (String dependBeanName : il.dependBeanNames()) {
                    if (!installedBeanNames.contains(dependBeanName)) {
                        pendingBeanNames.add(beanName);
                        pending = true;
                        break;
                    }
                }
                if (pending) {
                    continue;
                }
            }
            System.out.println("Installing " + beanName + ".");
            // An exception from install propagates at once and leaves this bean and any remaining
            // ones pending.
            il.install();
            installed = true;
            pendingBeanNames.remove(beanName);
            // Recorded immediately, so a later bean in the same pass can already see it as
            // satisfied. HashSet order decides whether that happens in this pass or the next.
            installedBeanNames.add(beanName);
        }
        if (!installed) {
            // Example: if A depends on B and B on A, neither installs in the first pass and both
            // names appear in the message.
            throw new RuntimeException("Recycled dependents for install, pendingBeanNames=[" + pendingBeanNames + "].");
        }
    }

    @Override
    public void install() throws AppBizException {
        Set<String> pendingBeanNames = new HashSet<String>();
        Set<String> installedBeanNames = new HashSet<String>();
        Map beans = applicationContext.getBeansOfType(InstallLifecycle.class);
        // With no InstallLifecycle beans, the do-while still runs one pass, which installs nothing
        // and so throws.
        pendingBeanNames.addAll(beans.keySet());
        do {
            installImpl(pendingBeanNames, installedBeanNames, beans);
        } while (!pendingBeanNames.isEmpty());
    }

    public void setApplicationContext(ApplicationContext ctx) throws BeansException {
        this.applicationContext = ctx;
    }

}
