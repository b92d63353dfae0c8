// from its caller (CompleteKycActivity.packDocuments): missing from the first commit, where it
// was the obfuscated androidx.lifecycle.n (a name the library's own class also uses).
package kyc;

import com.allanor.customer.EotWalletApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.error.CodedException;

/**
 * Writes the customer's KYC documents into the folder that CompleteKycActivity zips and uploads:
 * walletDirPath/wallet/&lt;customer id&gt;/&lt;customer id&gt;_&lt;document type&gt;.jpg. Document types are
 * 11 signature, 12 photo, 13 ID proof, 14 address proof, 15 e-signature.
 */
public class DocumentArchive {

    public final List<File> files;

    public DocumentArchive(int capacity) {
        this.files = new ArrayList<>(capacity);
    }

    /** The folder of one customer's documents (the one zipped afterwards), created when missing. */
    public static File folderOf(String customerId) {
        if (EotWalletApplication.walletDirPath == null && EotWalletApplication.instance != null) {
            EotWalletApplication.instance.getWalletFilePath("");
        }
        File folder = new File(EotWalletApplication.walletDirPath + "/wallet/" + customerId);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /** Writes one document; a write failure is reported as a CodedException. */
    public File addDocument(String customerId, int documentType, byte[] content) throws CodedException {
        File file = new File(folderOf(customerId), customerId + "_" + documentType + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        } catch (IOException e) {
            throw new CodedException("Could not write document " + documentType + ": " + e.getMessage());
        }
        files.add(file);
        return file;
    }
}
