/*
 * Holds one line of policy text, which is either a header or a body line, optionally paired with a
 * button label and target.
 */
package com.taltevio.groundlink.model;

public class Policy {
    private String content;
    private boolean isHeader;
    private String buttonLabel;
    private String buttonTarget;

    /**
     * Lines built here get no button, so hasButton returns false for them.
     */
    public Policy(String content, boolean isHeader) {
        this.content = content;
        this.isHeader = isHeader;

        this.buttonLabel = null;
        this.buttonTarget = null;
    }

    /**
     * Lines that carry a button are never headers.
     */
    public Policy(String content, String buttonLabel, String buttonTarget) {
        this.content = content;
        this.isHeader = false;

        this.buttonLabel = buttonLabel;
        this.buttonTarget = buttonTarget;
    }

    public boolean isHeader() {
        return this.isHeader;
    }

    public String getContent() {
        return this.content;
    }

    public String getButtonLabel() {
        return this.buttonLabel;
    }

    public String getButtonTarget() {
        return this.buttonTarget;
    }

    /**
     * True only when both the label and the target are non-null.
     */
    public boolean hasButton() {
        return ((this.buttonLabel != null) && (this.buttonTarget != null));
    }
}
