/*
 * Sends SMS through the imported Client: connect registers with the configured license number and
 * password, and send splits the text into pieces of at most 70 characters, sends each piece to all
 * numbers, then logs out. Every failure reaches the caller as a RuntimeException.
 */
package steel.share.sms;

import cn.net.emay.metone.api.Client;

import java.util.List;

import org.apache.log4j.Logger;

public class SMSSenderImpl implements SMSSender {
    
    private Logger logger = Logger.getLogger(SMSSenderImpl.class);
    
    private String licenseNo;
    private String licensePassword;
    
    /**
     * Limit per piece, counted in Java chars rather than bytes.
     */
    private static int MAX_SMS_LENGTH = 70;

    
    @Override
    public void sender(List<String> phoneList,String sendContent) {
        try{
            this.send(phoneList,sendContent);
        }catch(Exception e) {
            // Wraps the checked exceptions of send; the message is copied and the cause kept.
            throw new RuntimeException(e.getMessage(),e);
        }
    }
    
    private Client connect() throws Exception {
        Client client = new Client(licenseNo);
        boolean isConnect = client.registEx(licensePassword);
        // A refused registration becomes an exception, so connect never returns null.
        if (!isConnect) {
            client = null;
            throw new RuntimeException("Get connection faild!");
        }
        return client;
    }
        
    public void send(List<String> mobiles,String sendContent) throws Exception {
        Client client = connect();
        if( null == client ) {
            throw new RuntimeException("Get connection faild.");
        }
        //短信有信息长度限制。先分割字符串  
        String[] mobilesStr = mobiles.toArray(new String[mobiles.size()]);
        String[] contents = doSplit(sendContent,MAX_SMS_LENGTH);
        boolean isSendSucc = false;
    try{
         for ( String content : contents ) {
             if( logger.isInfoEnabled() ) logger.info("sending sms to "+mobiles+",  content is "+content);
             isSendSucc = client.sendSMS(mobilesStr, content);
             // A rejected piece stops the loop and leaves isSendSucc false; later pieces are not
             // sent.
             if( !isSendSucc ) {
                 break;
             }
             if( logger.isInfoEnabled() ) logger.info("sended successful  isSendSucc= "+isSendSucc);
         }
        }catch(Exception e){
            throw  new RuntimeException("Send sms failed!");
        } finally {
            // Runs after success, break or exception, so each connection gets logged out.
            client.logout();
        }
        // doSplit always yields at least one piece, so false here means the client rejected one.
        if( !isSendSucc ) {
            throw  new RuntimeException("Send sms failed!");
        }
    }
    
    /** 
     * 将短信内容分割, 为了可以发送内容更多的短信而设计 
     * @param content 短信内容 
     * @param maxLength 每条短信的最大长度 
     * @return 分割后的短信内容数组
     */  
    public String[] doSplit(String content, int maxLength) { 
        if ( content.length() <= maxLength ) { 
            return new String[] {content} ; 
        }  
        int len = content.length() ; //总长
        int loop = len/maxLength ; //循环次数
        int last = len%maxLength ; //最后长度
        String tempStr = null ;  
        // Whole pieces plus one for a remainder: 150 chars with maxLength 70 gives loop 2 and last
        // 10, so pieces of 70, 70 and 10.
        String[] result = new String[loop+(last!=0?1:0)] ;  
        //先存中间
        for ( int i = 0 ; i < loop ; i++ ) {  
            tempStr = content.substring(i*maxLength, (i+1)*maxLength) ;
            result[i] = tempStr ; 
        } 
         //把最后剩余的放入result
        if ( last != 0 ) {  
            tempStr = content.substring(loop*maxLength, loop*maxLength+last) ; 
            result[result.length-1] = tempStr ; 
        }  
        return result ;  
    }
    
    
    
    public String getLicenseNo() {
        return licenseNo;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public String getLicensePassword() {
        return licensePassword;
    }

    public void setLicensePassword(String licensePassword) {
        this.licensePassword = licensePassword;
    }


  
}
