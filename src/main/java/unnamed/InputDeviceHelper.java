package unnamed;

import android.view.InputDevice;

/**
 * Looks up connected input devices for the controller and mouse checks of the settings.
 */
public final class InputDeviceHelper {
    /**
     * The name of the first connected gamepad or joystick, or null when there is none.
     */
    public static String getControllerName() {
        InputDevice dev = getDeviceBySource(InputDevice.SOURCE_GAMEPAD);
        if (dev == null) {
            dev = getDeviceBySource(InputDevice.SOURCE_JOYSTICK);
        }
        return dev == null ? null : dev.getName();
    }

    /**
     * The first connected device that has every bit of source, or null.
     */
    public static InputDevice getDeviceBySource(int source) {
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice dev = InputDevice.getDevice(id);
            if (dev != null && (dev.getSources() & source) == source) {
                return dev;
            }
        }
        return null;
    }
}
