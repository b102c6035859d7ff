/*
 * Signal handler offered as one shared instance, since the constructor is private; handle ignores
 * every signal it receives.
 */
package app.signal;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public final class SignalTrap implements SignalHandler {

    public static final SignalTrap instance = new SignalTrap();

    private SignalTrap() {
    }

    @Override
    public void handle(final Signal signal) {
    }
}
