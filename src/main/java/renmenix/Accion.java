/*
 * Passes each button press on to the applet method for that button, matched by the event source.
 */
package renmenix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The one listener of the applet's three buttons: hands each press to its handler. */
class Accion implements ActionListener {
  AdiabaticoApplet3 parent;

  Accion(AdiabaticoApplet3 applet) {
    parent=applet;
  }

  public void actionPerformed(ActionEvent e) {
    Object boton=e.getSource();
    // Identity test on the source; an event from any other component does nothing.
    if (boton==parent.btnNuevo) parent.btnNuevo_actionPerformed(e);
    else if (boton==parent.btnLlenar) parent.btnLlenar_actionPerformed(e);
    else if (boton==parent.btnAbrir) parent.btnAbrir_actionPerformed(e);
  }
}
