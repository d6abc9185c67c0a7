package jp.co.torratia.hskbio.commandline;

import java.util.Vector;

/**
 * Helper class for generating command line help messages.
 */
public class Help {

    // Left margin of the help message.
    private int indent;

    // Minimum space between option column and description.
    private int gap;

    // Maximum width of help message
    private int width;

    /**
     * Formats option help in two columns: option and value name, then the wrapped description.
     */
    public Help() {
        // default indent level is 2
        this.indent = 2;
        // default gap width is 2
        this.gap = 2;
        // default width is 76
        this.width = 76;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public int getIndent() {
        return this.indent;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getGap() {
        return this.gap;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Returns option help message.
     */
    public String getOptionHelp(OptionSet opts) {
        StringBuffer buf = new StringBuffer();
        buildHelp(buf, opts);
        return buf.toString();
    }

    /**
     * Appends specified number of spaces into the given buffer.
     */
    protected static void spaces(StringBuffer buf, int num) {
        for (int sidx = 0; sidx < num; sidx++) {
            buf.append(' ');
        }
    }

    /**
     * Finds the last occurrence of specified char.
     */
    protected static int lastIndexOf(String string, char ch, int beginIndex, int endIndex) {
        int n = -1;
        // Scans from endIndex down to beginIndex inclusive and returns -1 if ch is absent; both
        // indexes must be inside the string.
        for (int idx = endIndex; n == -1 && beginIndex <= idx; idx--) {
            n = (string.charAt(idx) == ch) ? idx : -1;
        }
        return n;
    }

    /**
     * Wrap long description according to indent level and margin.
     */
    protected static String wrap(String str, int indent, int width) {
        // Breaks str at the last space within the width; every continuation line starts with
        // indent spaces, and the result ends with a newline.
        StringBuffer result = new StringBuffer(str.length() + 1);
        int rest = str.length();
        int bidx = 0;
        int eidx = bidx;
        int wdth = width;

        // The first line can use the full width; later lines lose the indent.
        while (wdth < rest) {
            // Searching for the last occurrence of ' ' before reaching width
            eidx = lastIndexOf(str, ' ', bidx, bidx + wdth - 1);
            if (0 <= eidx) {
                // Found.
                result.append(str.substring(bidx, eidx));
                result.append('\n');
                spaces(result, indent);
                // The space used as the break is dropped, not carried to the next line.
                eidx++; // skip one white char
            } else {
                // Not found, break word at the max width position.
                eidx = bidx + wdth;
                result.append(str.substring(bidx, eidx));
                result.append('\n');
                spaces(result, indent);
            }
            rest = rest - (eidx - bidx);
            bidx = eidx;
            // New line
            wdth = Math.max(1, width - indent);
        }

        result.append(str.substring(bidx));
        result.append('\n');

        return result.toString();
     }

    /**
     * Build help message
     */
    protected void buildHelp(StringBuffer buf, OptionSet opts) {
        this.buildOptionHelp(buf, opts.getOptions());
        this.buildRuleHelp(buf, opts.getRules());
    }

    public String getOptionUsage(OptionSet options) {
        return this.createOptionUsage(options.getOptions());
    }

    /**
     * Returns one line command usage message.
     */
    public String getUsage(String program, OptionSet options) {
        // The indent of 7 is the length of "Usage: ", so wrapped lines line up under the program
        // name.
        return this.wrap("Usage: " + program + " " + this.createOptionUsage(options.getOptions()), 7, this.width);
    }

    public String getUsage(String program, OptionSet options, String usageExtra) {
        return this.wrap("Usage: " + program + " " + this.createOptionUsage(options.getOptions()) + " " + usageExtra, 7, this.width);
    }

    /**
     * Create option usage string.
     */
    protected String createOptionUsage(Option[] opts) {
        StringBuffer usage = new StringBuffer();
        String sep = "";
        for (int idx = 0; idx < opts.length; idx++) {
            Option opt = opts[idx];

            int req = opt.getRequired();
            int val = opt.getValued();

            usage.append(sep);
            // optional option
            if (req == 1) {
                usage.append('[');
            }

            usage.append('-');
            usage.append(opt.getName());

            switch (val) {
            case 0:
                // no value expected
                break;
            case 1:
                // value is optional
                usage.append(' ');
                usage.append('[');
                usage.append(opt.getValueName());
                usage.append(']');
                break;
            case 2:
                // value is required
                usage.append(' ');
                usage.append(opt.getValueName());
                break;
            default:
                throw new IllegalArgumentException("Unknown Option#getValued(): " + val);
            }

            if (req == 1) {
                usage.append(']');
            }

            sep = " ";
        }
        return usage.toString();
    }

    /**
     * Build specified Option lines and append them to the given StringBuffer.
     */
    protected void buildOptionHelp(StringBuffer buf, Option[] opts) {

        // **********************************
        // 1) OPTION PART of help message.
        // **********************************
        Vector options = new Vector(opts.length);

        // The widest option column decides where every description starts.
        int firstcolWidth = 0;
        for (int oidx = 0; oidx < opts.length; oidx++) {
            Option opt = opts[oidx];
            StringBuffer obuf = new StringBuffer();

            // Space for the left margin of the help message.
            this.spaces(obuf, indent);

            // Append option and its value to buffer.
            obuf.append('-');
            obuf.append(opt.getName());
            if (opt.getValued() != 0) {
                obuf.append(' ');
                obuf.append('<');
                obuf.append(opt.getValueName());
                obuf.append('>');
            }

            options.addElement(obuf);

            // Calculate max length
            firstcolWidth = Math.max(firstcolWidth, obuf.length());
        }

        // **********************************
        // 2) DESCRIPTION PART of help message.
        // **********************************
        for (int oidx = 0; oidx < opts.length; oidx++) {
            // Get option stringbuffer
            StringBuffer obuf = (StringBuffer)options.elementAt(oidx);

            // Add space to align description text as column.
            this.spaces(obuf, firstcolWidth + this.gap - obuf.length());

            // Append description text.
            Option opt = opts[oidx];
            obuf.append(opt.getDescription());

            // Append value domain/facet description
            if (opt.getFacet() != null) {
                obuf.append(" (");
                obuf.append(opt.getFacet().getDescription());
                obuf.append(")");
            }

            // Wrap the description text according to the width.
            String line;
            if (0 < this.width) {
                // Wrap the long text to the smaller lines.
                line = this.wrap(obuf.toString(), firstcolWidth + this.gap, this.width);
            } else {
                // WIDTH is not positive, we never wrap description text.
                line = obuf.toString();
            }

            // Append help line.
            buf.append(line);

        } // end of loop for aligning all the options

    }

    /**
     * Build specified Rule lines and append them to the given StringBuffer.
     */
    protected void buildRuleHelp(StringBuffer buf, Rule[] rules) {

        for (int ridx = 0; ridx < rules.length; ridx++) {
            Rule rule = rules[ridx];
            StringBuffer rbuf = new StringBuffer();

            // Space for the first-column
            this.spaces(rbuf, indent);
            rbuf.append("(");
            rbuf.append(rule.getDescription());
            rbuf.append(")");

            String result;
            if (0 < this.width) {
                // Wrap the long text to the smaller lines.
                result = this.wrap(rbuf.toString(), indent, this.width);
            } else {
                // WIDTH is not positive, don't wrap description text.
                result = rbuf.toString();
            }

            // Append help line.
            buf.append(result);
        }
    }

    public String extra(String text) {
        StringBuffer help = new StringBuffer();
        this.spaces(help, this.indent);
        help.append(text);

        if (0 < this.width) {
            return this.wrap(help.toString(), this.indent, this.width);
        } else {
            return help.toString();
        }
    }

}

/* end of Help.java */
