package app.delivery;

import com.allanor.customer.EotWalletApplication;

import java.util.ArrayList;
import java.util.List;

import app.ui2.ParserUtils;
import command.PrintCommand;
import device.error.DeviceException;

/**
 * Turns the receipt text the server sent for a transaction (EotWalletApplication.cachedText,
 * stored by ReceiptFragment) into printer commands. The text has one "label:-value" pair a line and
 * its first line is the heading, the same rows ReceiptFragment shows on screen. PrintTask prints
 * two copies: copy 0 for the customer, copy 1 for the merchant.
 */
public class ReceiptBuilder {

    public static final String[] COPY_LABELS = {"CUSTOMER COPY", "MERCHANT COPY"};

    public PrintCommand[] build(String date, String time, int copy) {
        String receipt = EotWalletApplication.instance.cachedText;
        if (receipt == null || receipt.trim().length() == 0) {
            throw new DeviceException(DeviceException.PRINT_ERROR, "No receipt to print");
        }
        List<PrintCommand> commands = new ArrayList<>();
        List<String[]> rows = ParserUtils.parseLines(receipt);
        String heading = rows.isEmpty() || rows.get(0).length == 0 ? "" : rows.get(0)[0].trim();
        if (heading.length() > 0) {
            commands.add(PrintCommand.text(heading, PrintCommand.FONT_LARGE, PrintCommand.ALIGN_CENTER));
        }
        commands.add(PrintCommand.text("Date: " + date + "  Time: " + time, PrintCommand.FONT_SMALL, PrintCommand.ALIGN_LEFT));
        commands.add(PrintCommand.text(" ", PrintCommand.FONT_SMALL, PrintCommand.ALIGN_LEFT));
        for (int i = 1; i < rows.size(); i++) {
            String[] row = rows.get(i);
            StringBuilder line = new StringBuilder();
            for (String cell : row) {
                String value = cell.trim();
                if (value.length() == 0) {
                    continue;
                }
                // label and value are joined as on the screen: "Amount - 500"
                line.append(line.length() == 0 ? value : " - " + value);
            }
            commands.add(PrintCommand.text(line.toString(), PrintCommand.FONT_SMALL, PrintCommand.ALIGN_LEFT));
        }
        commands.add(PrintCommand.text(" ", PrintCommand.FONT_SMALL, PrintCommand.ALIGN_LEFT));
        String copyLabel = COPY_LABELS[Math.min(Math.max(copy, 0), COPY_LABELS.length - 1)];
        commands.add(PrintCommand.text(copyLabel, PrintCommand.FONT_SMALL, PrintCommand.ALIGN_CENTER));
        commands.add(PrintCommand.feed());
        return commands.toArray(new PrintCommand[0]);
    }
}
