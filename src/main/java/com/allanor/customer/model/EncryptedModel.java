/*
 * Abstract base for Model types that carry agent, terminal and unique identifiers. The fields are
 * public as well as having accessors, so code may read or set them either way.
 */
package com.allanor.customer.model;

public abstract class EncryptedModel implements Model {
	private static final long serialVersionUID = 7420882710497322182L;
	public String agentId;
	public String terminalId;
	public String uniqueId;

	public String getAgentId() {
		return agentId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
}
