/*
 * Simulates and draws an air vessel fed by a hand pump, with a mercury U-tube manometer, a
 * thermometer and a release valve. The applet's handlers call setNuevo, setLlenar, setAbrir and
 * setCerrar, which set the mode opcion and reset the clock t. Each call to mover advances t by dt
 * and updates presion and temperatura for the current mode: pumping at room temperature, escape
 * with adiabatic expansion of the gas left inside, and warming back to room temperature with the
 * valve shut. Drawing goes through dispositivo, either directly in paint or into an off-screen
 * image in update.
 */
package renmenix;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Random;

public class MiCanvas extends Canvas {
  AdiabaticoApplet3 parent;
  /**
   * Layout in pixels, set by origenEscalas; cAlto is the font line height and cAncho the width of
   * "0", and both serve as drawing units.
   */
  int cAncho, cAlto, wAncho, wAlto, orgX, orgY, orgXbar, orgYbar;
  int orgXtermo, orgYtermo, orgXbomba, orgYbomba;
  double escPresion, escTermo;
  final double volumen=0.01;
  /**
   * SI units: Pa, J/(mol K), m/s², kg/m³; volumen is in m³.
   */
  final double pAtm=101.3e3, R=8.314, G=9.8, densidadHg=1.355e4;
  double presion=pAtm;
  final double tempAmbiente=300;
  double temperatura=tempAmbiente;
  int nVeces=0;
  /**
   * Piston position as a fraction, from 0 to 1, of the pump length.
   */
  double xEmbolo=0.0;
  /**
   * Pump bore radius and stroke in metres, giving a stroke volume of π·0.01²·0.2 ≈ 6.28e-5 m³.
   */
  final double radio=0.010, largo=0.20;
  double n1, p1, t=0, dt=0.05;
  /**
   * Mode for mover: -1 idle before the first stroke, 0 pumping, 1 valve open, 2 valve closed and
   * warming, 3 settled.
   */
  int opcion=-1;
  boolean bAbrir = false;
  /**
   * cte1 and cte2 are the rates per second of the escape and of the warming.
   */
  double cte1=0.5, cte2=0.1, n2, t2;
  Random rnd=new Random();  
  /**
   * Off-screen buffer used by update, rebuilt whenever dim stops matching the canvas size.
   */
  Image imag;
  Graphics gBuffer;
  Dimension dim;


  public MiCanvas(AdiabaticoApplet3 applet) {
     parent=applet; 
	 setBackground(Color.white);
  }

  void origenEscalas(Graphics g) {
    wAncho=getSize().width;
    wAlto=getSize().height;
	cAlto=g.getFontMetrics().getHeight();
	cAncho=g.getFontMetrics().stringWidth("0");
    orgX=wAncho/2;
	orgY=wAlto/4;
    orgXbar=orgX+wAncho/4+4*cAlto;
	orgYbar=wAlto/2;
    orgXtermo=wAncho/2+wAncho/8;
	orgYtermo=wAlto-3*cAlto;
	orgXbomba=2*cAlto;
	orgYbomba=wAlto/8;
	// Half the height less one line spans 4 cm, so the scale covers -4 to 4 cm around orgYbar; for
	// example, wAlto 400 and cAlto 16 give (200-16)/4 = 46 px per cm.
	escPresion=(double)(wAlto/2-cAlto)/4;
	// The thermometer spans 20 degrees, from 15 to 35 °C.
	escTermo=(double)(orgYtermo-cAncho)/20;
  }

  void setLlenar(){
    t =0.0;
    xEmbolo=0.0;
    // Counted before the stroke runs, so case 0 of mover adds nVeces-1 full strokes plus the
    // fraction xEmbolo.
    nVeces++;
    opcion=0;
  }

  /**
   * Leaves opcion and t as they are and only restores the vessel to atmospheric pressure and room
   * temperature.
   */
  void setNuevo(){
    nVeces=0;
    xEmbolo=0.0; presion=pAtm;
    temperatura=tempAmbiente;
	bAbrir = false;
	repaint();
  }  

  void setAbrir(){
    t=0;
	// The expansion starts from the air in the vessel now, also when a stroke is still running.
	n1=presion*volumen/(R*temperatura); p1=presion;
	// Equals n1·(pAtm/p1)^(5/7), the amount at which the adiabatic law p1·(n/n1)^(7/5) gives pAtm;
	// for p1 = 1.02·pAtm that is about 0.986·n1.
	n2=Math.pow(pAtm*Math.pow(n1,7.0/5)/presion,5.0/7);
    opcion=1;
    bAbrir=true;
	repaint();
  }

  void setCerrar(){
	bAbrir = false;
    opcion=2;
    t=0;
	// Starting temperature for the relaxation in case 2 of mover, and the amount left, held there.
	t2=temperatura;
	n2=presion*volumen/(R*temperatura);
	repaint();
  }	


 void vasija(Graphics g){
    g.setColor(Color.yellow);
	g.fillRoundRect(wAncho/4,orgY,wAncho/2,wAlto-orgY-cAncho,cAlto,cAlto);
  
    g.setColor(Color.black);
    g.drawRoundRect(wAncho/4,orgY,wAncho/2,wAlto-orgY-cAncho,cAlto,cAlto);
    g.drawRoundRect(wAncho/4+1,orgY+1,wAncho/2-2,wAlto-orgY-cAncho-2,
    cAlto-1,cAlto-1);
	g.drawRoundRect(wAncho/4+2,orgY+2,wAncho/2-4,wAlto-orgY-cAncho-4,
	cAlto-2,cAlto-2);
 }


 void manometro(Graphics g){
	int x1, y1,y2, i, j;
	String texto;
    // Each arm moves by half the height difference, Δp·100/(2ρg) cm; Δp = 2656 Pa gives
    // 265600/265580 ≈ 1.0 cm, with the left arm going down and the right arm going up.
    double yManometro=(presion-pAtm)*100/(2*densidadHg*G);
	
    x1=orgX+wAncho/4;
    y1=orgY+cAlto;
	g.setColor(Color.black);
	g.drawRect(x1,y1,2*cAlto,cAncho);
	g.setColor(Color.yellow);
	g.fillRect(x1-1,y1+1,2*cAlto,cAncho-1);
		
    x1=orgX+wAncho/4+2*cAlto;
	y1=orgY+cAlto+cAncho;
	g.setColor(Color.black);
	g.drawRect(x1-cAncho,y1,cAncho,wAlto-y1);
	y2=orgYbar+(int)(yManometro*escPresion);
	g.setColor(Color.yellow);
	g.fillRect(x1-cAncho+1,y1-1,cAncho-1,y2-y1);
	g.setColor(Color.blue);
	g.fillRect(x1-cAncho+1,y2,cAncho-1,wAlto-y2);
	g.drawLine(x1,y2,orgXbar-cAncho,y2);
	

	x1=orgX+wAncho/4+2*cAlto+4*cAlto;
	y1=cAncho;
	g.setColor(Color.black);
	g.drawRect(x1,y1,cAncho,wAlto-y1);
	texto=String.valueOf((double)Math.round(yManometro*10)/10);
	y2=orgYbar-(int)(yManometro*escPresion);
	g.drawString(texto,x1+2*cAncho,y2);
	// Once a stroke or an escape has run, the reading for p1 is written too, so the level before
	// the escape stays visible beside the current one.
	if (opcion>0) {
	  yManometro=(p1-pAtm)*100/(2*densidadHg*G);
	  texto=String.valueOf((double)Math.round(yManometro*10)/10);
      g.drawString(texto,x1+2*cAncho,orgYbar-(int)(yManometro*escPresion));
	}

	// Clears the right arm before its new level is painted.
	g.setColor(getBackground());
	g.fillRect(x1+1,y1-1,cAncho-1,wAlto/2+1);
	g.setColor(Color.blue);
	g.fillRect(x1+1,y2,cAncho-1,wAlto-y2);
	g.drawLine(x1,y2,orgXbar+cAncho,y2);	



	x1=orgX+wAncho/4+2*cAlto;
	y1=wAlto-cAncho;
	g.setColor(Color.black);
	g.drawRect(x1,y1,4*cAlto,cAncho);
	g.setColor(Color.blue);
	g.fillRect(x1-1,y1+1,4*cAlto+2,cAncho-1);	
	g.setColor(Color.black);
	g.drawLine(orgXbar,wAlto-cAlto,orgXbar,cAncho);	
	
	// Major tick each cm from -4 to 4, minor ticks each mm and a longer tick at each half cm; the
	// break at 4 stops minor ticks above the top.
	for (i=-4; i<5; i++) {
	  y1=orgYbar-(int)(i*escPresion);
      g.drawLine(orgXbar-cAncho,y1,orgXbar+cAncho,y1);
      texto=String.valueOf(i);
      g.drawString(texto,
	  orgXbar-cAncho-2-g.getFontMetrics().stringWidth(texto),
	  y1+cAlto/2-cAlto/4);

      if (i==4) break;

      for (j=1; j<10; j++) {
        y1=orgYbar-(int)((i+(double)j/10)*escPresion);
        g.drawLine(orgXbar,y1,orgXbar+cAncho/2,y1);
		if (j==5)
	      g.drawLine(orgXbar-cAncho/2,y1,orgXbar+cAncho/2,y1);
	  }
	}	  
	g.drawString("cm",orgXbar+cAncho,cAlto);
}


 void termometro(Graphics g){
    int y1,i,j; 
	g.setColor(getBackground());
	g.fillRect(orgXtermo,0,cAncho,orgYtermo+cAlto);
	g.setColor(Color.red);
	// Kelvin to °C with 273, then offset so 15 °C sits at orgYtermo; 300 K gives 12 degrees, so y1
	// = orgYtermo - 12·escTermo.
	y1=orgYtermo-(int)((temperatura-273-15)*escTermo) ;
	g.fillRect(orgXtermo,y1,cAncho,orgYtermo+cAlto-y1);
	g.fillOval(orgXtermo-cAncho,orgYtermo+cAlto,3*cAncho,3*cAncho);
	g.setColor(Color.black);
	g.drawRect(orgXtermo,0,cAncho,orgYtermo+cAlto);
	g.drawOval(orgXtermo-cAncho,orgYtermo+cAlto,3*cAncho,3*cAncho);
	for (i=15; i<36; i+=5) {
	  y1=orgYtermo-(int)((i-15)*escTermo);
	  g.drawLine(orgXtermo+cAncho,y1,orgXtermo+2*cAncho,y1);
	  g.drawString(String.valueOf(i),orgXtermo+2*cAncho,y1+cAlto/4);
	  if (i==35) break;
		for (j=1; j<5; j++) {
		  y1=orgYtermo-(int)((i-15+j)*escTermo);
		  g.drawLine(orgXtermo+cAncho,y1,orgXtermo+3*cAncho/2,y1);
		}
	}
}


 void llave(Graphics g){
    int x1, y1;
	g.setColor(getBackground());
	g.fillRect(wAncho/2-cAncho/4,orgY-cAlto,cAncho/2,2*cAlto);
	g.setColor(Color.black);
	g.drawLine(wAncho/2-cAncho/4,orgY-2*cAlto,wAncho/2-cAncho/4,orgY+cAlto);
	g.drawLine(wAncho/2+cAncho/4,orgY-2*cAlto,wAncho/2+cAncho/4,orgY+cAlto);
	g.fillOval(wAncho/2-cAncho/2,orgY-cAlto-cAncho,cAncho,cAncho);
	// The spray is drawn only while the valve is open.
	if (!bAbrir) return;
	x1=wAncho/2;
	y1=orgY-2*cAlto;
	for (int i=0; i<10; i++) {
	  // Angles run from π/4 to 3π/4, so the lines fan upward; their length scales with
	  // (presion-pAtm)/(p1-pAtm), full at opening and shrinking toward zero as the pressure nears
	  // pAtm, and it is re-randomised on each repaint.
	  double angulo=Math.PI/4+Math.PI*rnd.nextDouble()/2;
	  double largo=rnd.nextDouble()*2*cAlto*(presion-pAtm)/(p1-pAtm);	  
	  g.setColor(rnd.nextDouble()<.75? Color.lightGray : Color.gray);	
	  g.drawLine(x1,y1,x1-(int)(largo*Math.cos(angulo)),
	  y1-(int)(largo*Math.sin(angulo)));
	}
}


 void bombaBicicleta(Graphics g){
    int x1;
	int largoBomba=wAncho/3, anchoBomba=2*cAlto;
    g.setColor(Color.black);
	g.drawRect(orgXbomba-cAlto,orgYbomba-anchoBomba/2,
	largoBomba+cAlto,anchoBomba);
	x1=orgXbomba+(int)(xEmbolo*largoBomba);
	g.fillRect(x1-cAncho/2,orgYbomba-anchoBomba/2,cAncho/2,anchoBomba);
	g.fillRect(0,orgYbomba-2,x1,4);
    g.setColor(Color.yellow);
	g.fillRect(orgXbomba+largoBomba,orgYbomba-cAncho/4,cAlto,cAncho/2);
	g.fillRect(orgXbomba+largoBomba+cAlto,orgYbomba-cAncho/4,
	  cAncho/2,orgY-orgYbomba+cAncho/2+2);
	// The yellow area between the piston and the outlet is the air still inside the pump.
	g.fillRect(x1+1,orgYbomba-anchoBomba/2+1,
	orgXbomba+largoBomba-x1-2,anchoBomba-2);

	g.setColor(Color.black);
	g.drawLine(orgXbomba+largoBomba,orgYbomba-cAncho/4,
	orgXbomba+largoBomba+cAlto,orgYbomba-cAncho/4);
    g.drawLine(orgXbomba+largoBomba,orgYbomba+cAncho/4,
	orgXbomba+largoBomba+cAlto-cAncho/2,orgYbomba+cAncho/4);
	g.drawLine(orgXbomba+largoBomba+cAlto-cAncho/4,
	orgYbomba+cAncho/4,
	orgXbomba+largoBomba+cAlto-cAncho/4,orgY+2);
	g.drawLine(orgXbomba+largoBomba+cAlto+cAncho/4,orgYbomba-cAncho/4,
	orgXbomba+largoBomba+cAlto+cAncho/4,orgY+2);
	g.drawString("20 cm",orgXbomba+largoBomba/2-3*cAncho,
	orgYbomba-anchoBomba/2-cAncho/2);
	g.drawString("d=2 cm",orgXbomba+largoBomba+cAncho/2,orgYbomba-cAncho/2);
}


  void mover(){
	switch (opcion) {
	  case 0:		          
	    // With dt 0.05, a stroke runs from t 0 to 10, which is 200 calls, and the air stays at
	    // room temperature; each full stroke adds 0.01·π·0.01²·0.2/0.01 of pAtm, about 637 Pa or
	    // 0.24 cm per arm.
	    xEmbolo=0.1*t;
		double nMoles=(pAtm*volumen+pAtm*Math.PI*radio*radio*largo*(nVeces-1+xEmbolo))/(R*tempAmbiente);
		presion=nMoles*R*tempAmbiente/volumen;
		if (t>10){
		  opcion=3;
		  // Stores the end-of-stroke state as the starting point of a later escape.
		  n1=nMoles; p1=presion;
		}
		break;
	  case 1:
	    // The amount decays from n1 toward n2 at rate cte1; pressure follows the exponent-7/5 law
	    // and temperature follows from pV = nRT, so the gas cools as it expands and the pressure
	    // tends to pAtm.
	    nMoles=n2+(n1-n2)*Math.exp(-cte1*t);
		presion=p1*Math.pow(nMoles/n1,7.0/5);		
	    temperatura=presion*volumen/(nMoles*R);
		break;
	  case 2:
	    // Exponential warming from t2 at fixed n2 and volume, so pressure rises with temperature;
	    // starting 3 K below room temperature, it takes about ln(300)/0.1 ≈ 57 s, or about 1140
	    // calls, to come within 0.01 K.
	    temperatura=t2+(tempAmbiente-t2)*(1-Math.exp(-cte2*t));
		presion=n2*R*temperatura/volumen;
		if (Math.abs(temperatura-tempAmbiente)<.01) 
		  opcion=3;
		break;
	  // Mode 3 posts message 0 to the applet's hilo on every call; mode -1 matches no case.
	  case 3:
	    parent.hilo.putMsg(0);
	}
	// t advances in every mode, including idle.
	t+=dt;
    repaint();
  }


  void dispositivo(Graphics gBuffer){
	vasija(gBuffer);
	manometro(gBuffer);
    termometro(gBuffer);
	llave(gBuffer);
	bombaBicicleta(gBuffer);
  }


  public void paint(Graphics g){
    origenEscalas(g);
    dispositivo(g);
  }

  
  /**
   * Draws into an off-screen image and copies it in one step; gBuffer is tested first, so dim is
   * not read before it is set. The layout fields come from the last paint, since only paint calls
   * origenEscalas.
   */
  public void update(Graphics g){
	Dimension d=getSize();
	if (gBuffer ==null || d.width!=dim.width || d.height!=dim.height){
	  dim=d;
	  imag=createImage(d.width, d.height);
	  gBuffer=imag.getGraphics();
	}
	gBuffer.setColor(getBackground());
	gBuffer.fillRect(0,0,d.width,d.height);
	dispositivo(gBuffer);
	g.drawImage(imag,0,0,null);
  }	
}
