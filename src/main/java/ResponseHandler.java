/**
 * Callbacks ResponseParser calls, one per entity read from a gateway response.
 */
public interface ResponseHandler {
	void onBalance(AgentBalance balance);

	void onPersonInfo(AgentProfile personInfo);

	/**
	 * Rows of getTerminals; the rows of getTerminalInfo go to onTerminalInfo instead.
	 */
	void onTerminalRow(TerminalAddress terminalInfo);

	void onTerminalInfo(TerminalDetails terminalInfo);

	void onAgentInfo(AgentInfo agentInfo);

	void onAgent(Agent agent);

	void onProvider(ProviderInfo provider);

	void onResultCode(ErrorResponse result);

	void onTerminalStatus(MachineStatus status);

	void onTerminalStatistics(TerminalStats stat);

	void onPayment(Transaction payment);

	void onCashout(CashOut cashout);

	void onTerminalCash(TerminalCashState status);

	void onTerminalSettings(TerminalHardware terminalSettings);

	/**
	 * Gets the non-zero result code and message of the whole response or of one request element;
	 * parse then returns -2.
	 */
	void onError(int errorId, String errorDetail);

	/**
	 * Gets the header row of getPayments; its other rows go to onPayment.
	 */
	void onPaymentsHeader(PaymentsHeader header);
}
