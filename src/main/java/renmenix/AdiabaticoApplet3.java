/*
 * Builds an applet with a drawing canvas above a strip of three buttons and a stroke counter, and
 * moves the canvas through a fixed sequence of steps. Nuevo resets everything, Llenar pumps one
 * stroke, and the valve button opens on its first press and closes on its second. Each handler
 * switches which buttons are enabled, so the steps can only follow that order. Each handler also
 * informs the canvas and, in some steps, posts a message to the Hilo object built in jbInit. A
 * single Accion listener is shared by all three buttons.
 */
package renmenix;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;

public class AdiabaticoApplet3 extends Applet {
  Panel Panel1= new Panel();
  Panel Panel2= new Panel();
  Panel Panel3= new Panel();
  Button btnLlenar= new Button();
  Button btnNuevo= new Button();
  FlowLayout flowLayout1= new FlowLayout();
  FlowLayout flowLayout2= new FlowLayout();
  BorderLayout borderLayout2= new BorderLayout();
  Button btnAbrir= new Button();
  Panel bevelPanel1= new Panel();
  TextField textContador= new TextField();
  FlowLayout flowLayout3= new FlowLayout();
  BorderLayout borderLayout1= new BorderLayout();
  Hilo hilo;
  MiCanvas canvas;
  /**
   * Strokes pumped since the last Nuevo, mirrored in textContador.
   */
  int contador=0;
  /**
   * True while the next press of btnAbrir should open the valve; Llenar resets it to true.
   */
  boolean bAbrir=true;
	
  public void init() {
    try    {
      jbInit();
    }
    catch(Exception e) {
      // A missing or non-numeric WIDTH or HEIGHT makes Integer.parseInt throw
      // NumberFormatException, which is printed here and leaves the rest of the layout unbuilt.
      e.printStackTrace();
    }
  }
	
  private void jbInit() throws Exception	{
    int ancho=Integer.parseInt(getParameter("WIDTH"));
    int alto=Integer.parseInt(getParameter("HEIGHT"));

    this.setSize(new Dimension(ancho, alto));	
    canvas= new MiCanvas(this);
    hilo= new Hilo(this);

    Panel1.setLayout(borderLayout1);
    Panel2.setLayout(flowLayout2);
    Panel3.setLayout(flowLayout1);	
    Panel1.setBackground(java.awt.Color.lightGray);
    Panel2.setBackground(java.awt.Color.gray);
    Panel3.setBackground(java.awt.Color.gray);
    btnLlenar.setLabel("Llenar de aire");
    btnAbrir.setLabel("Abrir llave  ");
    bevelPanel1.setLayout(flowLayout3);
    textContador.setText("0");
    textContador.setColumns(3);
    textContador.setEditable(false);
    flowLayout3.setVgap(1);
    Accion accion=new Accion(this);
    btnNuevo.addActionListener(accion);
    btnAbrir.addActionListener(accion);
    btnLlenar.addActionListener(accion);
    btnNuevo.setLabel("Nuevo");
    flowLayout1.setVgap(1);
    flowLayout2.setAlignment(java.awt.FlowLayout.LEFT);
    flowLayout2.setVgap(1);
    setLayout(borderLayout2);
    this.add(Panel1, BorderLayout.SOUTH);
    this.add(canvas,BorderLayout.CENTER);
    Panel1.add(Panel2, BorderLayout.WEST);
	
    Panel2.add(btnNuevo, null);
    Panel1.add(Panel3, BorderLayout.EAST);
    Panel3.add(btnAbrir, null);
    Panel1.add(bevelPanel1, BorderLayout.CENTER);
    bevelPanel1.add(btnLlenar, null);
    bevelPanel1.add(textContador, null);
	
    // Both start disabled, so Nuevo is the only first step; Nuevo then enables Llenar.
    btnLlenar.setEnabled(false);
    btnAbrir.setEnabled(false);
    // Started last, once the canvas and every widget exist.
    hilo.start();
  }

  /**
   * Resets the counter and the canvas and allows pumping; opening the valve stays blocked until at
   * least one stroke is pumped.
   */
  void btnNuevo_actionPerformed(ActionEvent e) {
    hilo.putMsg(0);	
    btnLlenar.setEnabled(true);
    btnAbrir.setEnabled(false);	
	canvas.setNuevo();
    contador=0;
    textContador.setText(String.valueOf(contador));  
    
  }  

  /**
   * Each press starts a new stroke, so pressing it repeatedly adds air, and it allows the valve to
   * be opened.
   */
  void btnLlenar_actionPerformed(ActionEvent e) {
    contador++;
    textContador.setText(String.valueOf(contador));  	
    btnAbrir.setEnabled(true);
    canvas.setLlenar();
    bAbrir=true;
    btnAbrir.setLabel("Abrir llave ");
    hilo.putMsg(2);	 
  }   

  
  /**
   * Toggles on bAbrir; while the valve is open, Llenar stays disabled so no stroke can start
   * during the escape.
   */
  void btnAbrir_actionPerformed(ActionEvent e) {
    if (bAbrir){
      btnAbrir.setLabel("Cerrar llave");
      btnLlenar.setEnabled(false); 
      hilo.putMsg(2);	 
      canvas.setAbrir();
      bAbrir=false;
    } else {
      btnAbrir.setLabel("Abrir llave ");
      canvas.setCerrar();
      bAbrir=true;
      // Llenar is still disabled from the open step, so after closing, only Nuevo can start a new
      // run.
      btnAbrir.setEnabled(false);	 
    }
  }  
  
  public String getAppletInfo() {
    return "(C) Autor Ficticio. Universidad Ejemplo";
  }
}
