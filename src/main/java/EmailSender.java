/*
 * Background thread that requests a server URL carrying a numeric id and the URL-encoded e-mail
 * address, then reports an integer result to the listener's showEmailResult. The body is parsed as
 * that integer, with 0 for unparsable text, 100 for a non-OK response and 102 for any exception.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
* Sends 'cuid' and e-mail address to the server and gets the response code.
*/
public final class EmailSender extends Thread {
  
  private CocktailMixerRemixed listener = null;
  private String url = "";
  
  /**
  * Constructor
  */
  public EmailSender( CocktailMixerRemixed mixer, int cuid, String email){
    listener = mixer;
    // The URL is built once here; the request is made only when the thread runs.
    url = "http://www.cocktails.example/cocktail/send.php?cuid=" + cuid + "&email=" + AppUtils.urlEncode( email);
    System.out.println("URL:" + url);
  }
  
  /**
  *Thread code goes here. Gets data and posts the result code to parent class (CocktailMixerRemixed).
  */
  public final void run(){
    HttpConnection cn = null;
    int result  = 0;
    try{
      cn = (HttpConnection) Connector.open( url, Connector.READ_WRITE);

      if( cn.getResponseCode() == HttpConnection.HTTP_OK){
        //Connection opened, feed to read
        InputStream is = cn.openInputStream();
        StringBuffer status = new StringBuffer();
        // With a known length, exactly that many bytes are read; otherwise characters are read
        // until end of stream.
        int len = (int) cn.getLength();
        if( len > 0){
          byte[] bytes = new byte[len];
          int pos = 0;
          int read = 0;
          while( pos != len && read != -1){
              read = is.read( bytes, pos, len - pos);
              if( read == -1) break; // the stream ended early
              status.append( new String( bytes, pos, read));
              pos += read;
          }
        } else {
          int ch;
          while( (ch = is.read()) != -1){
            status.append( (char) ch);
          }
        }
        is.close();
        try{
            result = Integer.parseInt( status.toString().trim());          
        } catch( Exception e){ result = 0;}
      } else {
        //Unexpected response code
          result = 100;
      }
    } catch( Exception e){
        //Errors (connection timeouts etc.)
        result = 102;
      System.out.println( "Network problem: " + e.toString());
    } finally{
      try{
        if( cn != null){
          cn.close();
        }
      } catch( Exception unnoticed){}
    }
    // Always called from this thread, after failures too.
    listener.showEmailResult( result);
  }
}
