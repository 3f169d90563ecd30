// Stand-in for the applet host (JDK 17 ships no applet viewer and no browser runs applets): it
// does the host's part and no more. Each argument NAME=VALUE is a parameter of the applet tag.
// Run: java -cp target/classes stubs/VisorApplet.java WIDTH=640 HEIGHT=400
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Properties;

@SuppressWarnings("removal")
public class VisorApplet {
  public static void main(String[] args) {
    final Properties param=new Properties();
    for (String a : args) {
      int i=a.indexOf('=');
      param.setProperty(a.substring(0,i).toUpperCase(),a.substring(i+1));
    }
    final renmenix.AdiabaticoApplet3 applet=new renmenix.AdiabaticoApplet3();
    applet.setStub(new AppletStub() {
      public boolean isActive() {return true;}
      // Document and code base come back null, and so does the applet context, where a browser
      // host gives real URLs and an AppletContext.
      public URL getDocumentBase() {return null;}
      public URL getCodeBase() {return null;}
      public String getParameter(String nombre) {return param.getProperty(nombre.toUpperCase());}
      public AppletContext getAppletContext() {return null;}
      public void appletResize(int ancho, int alto) {applet.setPreferredSize(new Dimension(ancho,alto));}
    });
    Frame marco=new Frame(applet.getAppletInfo());
    marco.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {System.exit(0);}
    });
    marco.add(applet);
    applet.init();
    marco.pack();
    marco.setVisible(true);
    applet.start();
  }
}
