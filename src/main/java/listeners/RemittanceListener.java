package listeners;

// Implemented by InternationalRemittanceActivity; its form fragments
// (MobileTransferFragment, BankDepositFragment) call it once the shared
// InternationalRemittanceModel is filled.

/**
 * Host of the remittance forms: validates and sends the remittance held in the shared model.
 */
public interface RemittanceListener {
    void submitTransaction();
}
