/*
 * A message-driven timer: putMsg sets the shared msg and wakes the thread, which blocks while msg
 * is not 2 and otherwise ticks the applet's canvas once per pause.
 */
package renmenix;

/**
 * Runs the model: while the message is 2 it calls canvas.mover() once every 50 ms, the dt of the
 * model; message 0 stops it until the next 2.
 */
class Hilo extends Thread {
  AdiabaticoApplet3 parent;
  int msg=0;

  Hilo(AdiabaticoApplet3 applet) {
    parent=applet;
  }

  synchronized void putMsg(int m) {
    msg=m;
    notify();
  }

  public void run() {
    try {
      while (true) {
        // wait releases the monitor so putMsg can get in; the loop re-checks msg, so a wakeup
        // without a 2 just waits again.
        synchronized (this) {
          while (msg!=2) wait();
        }
        // Pause first: the callers send 2 before setAbrir and 0 before setNuevo, so mover runs
        // only after the model is set, and never after a 0.
        sleep(50);
        synchronized (this) {
          if (msg==2) parent.canvas.mover();
        }
      }
    } catch (InterruptedException e) {
    }
  }
}
