/*
 * Subclasses Hessian's proxy factory to add a connect timeout: each URLConnection the base class
 * opens for a proxy call gets connectTimeOut applied before it is returned.
 */
package steel.util.hessian;

import com.caucho.hessian.client.HessianProxyFactory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class HessianProxyFactoryEx extends HessianProxyFactory{
	/**
	 * In milliseconds, default 5000; zero or less skips the setting, so the connection keeps its
	 * own default.
	 */
	private long connectTimeOut = 5000;

	@Override  
	protected URLConnection openConnection(URL url) throws IOException { 
		URLConnection conn = super.openConnection(url); 
		if(connectTimeOut>0){
			conn.setConnectTimeout((int)connectTimeOut);
		}
		return conn; 
	} 

	public long getConnectTimeOut() {
		return connectTimeOut;
	}

	public void setConnectTimeOut(long connectTimeOut) {
		this.connectTimeOut = connectTimeOut;
	} 

	public static void main(String[] args) throws MalformedURLException, InterruptedException { 
		HessianProxyFactoryEx factory = new HessianProxyFactoryEx();
		//设置重载模式
		factory.setOverloadEnabled(true);
		//设置连接超时时间。
		factory.setConnectTimeOut(1000);
		//设置读取超时时间(毫秒)
		factory.setReadTimeout(10000);
	} 
}
