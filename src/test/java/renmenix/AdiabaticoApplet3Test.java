/*
 * Drives the applet through its user stories on the test thread while the Hilo thread advances the
 * model in the background, so every check on moving state either polls with esperar or samples
 * twice with quieto. Each test builds a fresh applet through an AppletStub that answers only WIDTH
 * and HEIGHT, then presses buttons by calling their first listener directly.
 */
package renmenix;

import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.function.BooleanSupplier;
import org.junit.Test;

/** Each use of the applet, made and init()-ed as a host does it, its buttons pressed through their listener. */
@SuppressWarnings("removal")
public class AdiabaticoApplet3Test {
  /**
   * The pressure the model starts from and the gain of one full stroke: llenar expects the stroke
   * to end at 101300+636.5 = 101936.5, within 1.
   */
  static final double P_ATM=101300, STROKE=636.5;

  static AdiabaticoApplet3 applet(final String ancho, final String alto) {
    AdiabaticoApplet3 a=new AdiabaticoApplet3();
    a.setStub(new AppletStub() {
      public boolean isActive() {return true;}
      public URL getDocumentBase() {return null;}
      public URL getCodeBase() {return null;}
      public String getParameter(String n) {return n.equals("WIDTH")? ancho : n.equals("HEIGHT")? alto : null;}
      public AppletContext getAppletContext() {return null;}
      public void appletResize(int w, int h) {}
    });
    a.init();
    return a;
  }

  static void pulsar(Button b) {
    assertTrue(b.getLabel()+" enabled", b.isEnabled());
    // Calls the listener synchronously instead of posting to the AWT event queue, so the handler's
    // effects are visible on return; pressing a disabled button fails first.
    b.getActionListeners()[0].actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
  }

  static void esperar(String que, BooleanSupplier c) throws InterruptedException {
    // Polls every 20 ms for up to 20 s; the deadline assertion turns a hang into a named failure.
    long fin=System.currentTimeMillis()+20000;
    while (!c.getAsBoolean()) {
      assertTrue("time-out: "+que, System.currentTimeMillis()<fin);
      Thread.sleep(20);
    }
  }

  /** The model no longer changes: t, which every mover() advances, stands still. */
  static void quieto(MiCanvas c) throws InterruptedException {
    // The first pause lets a tick already past its 50 ms sleep finish; the next 300 ms spans about
    // six ticks, so a running model would change t.
    Thread.sleep(200);
    double t=c.t;
    Thread.sleep(300);
    assertEquals(t, c.t, 0);
  }

  /** New experiment and one full stroke, which ends by itself. */
  static AdiabaticoApplet3 lleno() throws InterruptedException {
    AdiabaticoApplet3 a=applet("640", "400");
    pulsar(a.btnNuevo);
    pulsar(a.btnLlenar);
    esperar("stroke's end", () -> a.canvas.opcion==3);
    return a;
  }

  /** After a full stroke, the valve opened until the pressure is back near 101300. */
  static AdiabaticoApplet3 abierto() throws InterruptedException {
    AdiabaticoApplet3 a=lleno();
    pulsar(a.btnAbrir);
    // A 20 Pa margin, since the abrir test expects the pressure never to go below 101300.
    esperar("pressure falling to 101300", () -> a.canvas.presion<P_ATM+20);
    return a;
  }

  @Test public void start() {
    AdiabaticoApplet3 a=applet("640", "400");
    assertEquals(2, a.getComponentCount());
    assertSame(a.canvas, a.getComponent(1));
    assertTrue(a.btnNuevo.isEnabled());
    assertFalse(a.btnLlenar.isEnabled());
    assertFalse(a.btnAbrir.isEnabled());
    assertEquals("0", a.textContador.getText());
  }

  @Test public void startWithoutWidth() {
    // With no WIDTH parameter the applet ends up with no components at all.
    assertEquals(0, applet(null, "400").getComponentCount());
  }

  @Test public void llenar() throws InterruptedException {
    AdiabaticoApplet3 a=applet("640", "400");
    pulsar(a.btnNuevo);
    pulsar(a.btnLlenar);
    assertEquals("1", a.textContador.getText());
    assertTrue(a.btnAbrir.isEnabled());
    esperar("piston moving", () -> a.canvas.xEmbolo>0.1);
    // Mid-stroke the pressure lies strictly between the start and end values.
    assertTrue(a.canvas.presion>P_ATM && a.canvas.presion<P_ATM+STROKE);
    esperar("stroke's end", () -> a.canvas.opcion==3);
    assertEquals(P_ATM+STROKE, a.canvas.presion, 1);
    quieto(a.canvas);
  }

  @Test public void nuevoStopsAndResets() throws InterruptedException {
    AdiabaticoApplet3 a=applet("640", "400");
    pulsar(a.btnNuevo);
    pulsar(a.btnLlenar);
    esperar("piston moving", () -> a.canvas.presion>P_ATM);
    pulsar(a.btnNuevo);
    quieto(a.canvas);
    assertEquals("0", a.textContador.getText());
    // The reset is exact: 101300 Pa, 300 K and the piston at 0.
    assertEquals(P_ATM, a.canvas.presion, 0);
    assertEquals(300, a.canvas.temperatura, 0);
    assertEquals(0, a.canvas.xEmbolo, 0);
    assertTrue(a.btnLlenar.isEnabled());
    assertFalse(a.btnAbrir.isEnabled());
  }

  @Test public void abrir() throws InterruptedException {
    AdiabaticoApplet3 a=abierto();
    assertEquals("Cerrar llave", a.btnAbrir.getLabel());
    assertFalse(a.btnLlenar.isEnabled());
    assertTrue(a.canvas.bAbrir);
    assertTrue(a.canvas.presion>=P_ATM);
    // Letting the air out cools it below the 300 K start.
    assertTrue(a.canvas.temperatura<299.6);
  }

  @Test public void abrirDuringStroke() throws InterruptedException {
    AdiabaticoApplet3 a=applet("640", "400");
    pulsar(a.btnNuevo);
    pulsar(a.btnLlenar);
    esperar("piston moving", () -> a.canvas.presion>P_ATM+100);
    pulsar(a.btnAbrir);
    esperar("pressure falling to 101300", () -> a.canvas.presion<P_ATM+20);
    assertTrue(a.canvas.temperatura<300);
  }

  @Test public void cerrar() throws InterruptedException {
    AdiabaticoApplet3 a=abierto();
    pulsar(a.btnAbrir);
    // The label carries a trailing space, so the expected text must keep it.
    assertEquals("Abrir llave ", a.btnAbrir.getLabel());
    assertFalse(a.btnAbrir.isEnabled());
    assertFalse(a.btnLlenar.isEnabled());
    assertFalse(a.canvas.bAbrir);
    final double t=a.canvas.temperatura, p=a.canvas.presion;
    assertTrue(t<300);
    // After closing, the cooled gas gains both temperature and pressure yet stays below 300 K.
    esperar("warming back", () -> a.canvas.temperatura>t+0.05 && a.canvas.presion>p+10);
    assertTrue(a.canvas.temperatura<300);
  }

  @Test public void cerrarBeforeTheAirIsOut() throws InterruptedException {
    AdiabaticoApplet3 a=lleno();
    pulsar(a.btnAbrir);
    // Waits until a quarter of the stroke's gain has leaked, below 101300+477.375 = 101777.375.
    esperar("pressure falling", () -> a.canvas.presion<P_ATM+STROKE*0.75);
    final double p=a.canvas.presion;
    pulsar(a.btnAbrir);
    Thread.sleep(300);
    // 300 ms is about six ticks; a 50 Pa band shows the pressure stopped falling once the valve
    // closed.
    assertEquals(p, a.canvas.presion, 50);
  }

  @Test public void appletInfo() {
    assertEquals("(C) Autor Ficticio. Universidad Ejemplo", new AdiabaticoApplet3().getAppletInfo());
  }
}
