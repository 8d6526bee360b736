/**
 * Walks a gateway response (root, sections, one element per request element, rows). Each row
 * becomes the entity named by its request element and goes to the matching callback.
 */
public class ResponseParser {
	private ResponseHandler handler;

	public ResponseParser(ResponseHandler handler) {
		this.handler = handler;
	}

	/**
	 * Returns 0, -1 without a document, -2 when the server reported an error (the response or any
	 * request element; the others are still read) and -3 for a document that is not a response.
	 */
	public int parse(KeyValueReader reader) {
		if (!reader.seekTag(null)) {
			return -1;
		}

		if (!reader.isTag("response")) {
			return -3;
		}

		int result = reader.getInt("result", 0);

		if (result != 0) {
			handler.onError(result, reader.getString("message"));
			return -2;
		}

		while (reader.seekTag("response")) {
			String section = reader.getName();

			while (reader.seekTag(section)) {
				String element = reader.getName();
				int code = reader.getInt("result", 0);

				if (code != 0) {
					handler.onError(code, reader.getString("message"));
					result = -2;

					while (reader.seekTag(element)) {
					}
				} else if (element.equals("getBalance")) {
					handler.onBalance(new AgentBalance(reader));
				} else {
					while (reader.seekTag(element)) {
						parseRow(element, reader);
					}
				}
			}
		}

		return result;
	}

	// Unknown request elements and rows of an unexpected name are skipped.
	private void parseRow(String element, KeyValueReader reader) {
		if (element.equals("getAgentInfo")) {
			handler.onAgentInfo(new AgentInfo(reader));
		} else if (element.equals("getAgents")) {
			handler.onAgent(new Agent(reader));
		} else if (element.equals("getPersonInfo")) {
			if (reader.isTag("person")) {
				handler.onPersonInfo(new AgentProfile(reader));
			}
		} else if (element.equals("getTerminalsStatus")) {
			handler.onTerminalStatus(new MachineStatus(reader));
		} else if (element.equals("getTerminalsCash")) {
			if (reader.isTag("terminal")) {
				handler.onTerminalCash(new TerminalCashState(reader));
			}
		} else if (element.equals("getTerminalsSettings")) {
			handler.onTerminalSettings(new TerminalHardware(reader));
		} else if (element.equals("getTerminalsStatisticalData")) {
			handler.onTerminalStatistics(new TerminalStats(reader));
		} else if (element.equals("getTerminals")) {
			handler.onTerminalRow(new TerminalAddress(reader));
		} else if (element.equals("getTerminalInfo")) {
			handler.onTerminalInfo(new TerminalDetails(reader));
		} else if (element.equals("getProviders")) {
			handler.onProvider(new ProviderInfo(reader));
		} else if (element.equals("getResultCodes")) {
			handler.onResultCode(new ErrorResponse(reader));
		} else if (element.equals("getCashouts")) {
			if (reader.isTag("cashout")) {
				handler.onCashout(new CashOut(reader));
			}
		} else if (element.equals("getPayments")) {
			if (reader.isTag("header")) {
				handler.onPaymentsHeader(new PaymentsHeader(reader));
			} else {
				handler.onPayment(new Transaction(reader));
			}
		}
	}
}
