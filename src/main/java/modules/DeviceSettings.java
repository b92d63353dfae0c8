package modules;

import command.PrintCommand;
import protocol.DataSink;

/**
 * The printer module: configuration, battery level of the device and printing of commands.
 */
public interface DeviceSettings extends DeviceProtocolKey {
    /** Sends the printer's configuration command; called once while the modules are activated. */
    void configure(int setting);

    /** Battery level of the device in percent. */
    int getBatteryLevel();

    /** Prints the commands; logos are taken from the given fetcher. */
    void printCommands(PrintCommand[] commands, DataSink logoFetcher);
}
