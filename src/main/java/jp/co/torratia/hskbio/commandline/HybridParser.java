package jp.co.torratia.hskbio.commandline;

/**
 * <p><code>Parser</code> that accepts options both with the value attached
 * to the option name (<code>-ofoo</code>) and as the following token
 * (<code>-o foo</code>).</p>
 */
public class HybridParser extends Parser {

    /**
     * Looks an option up by the token with its leading dash removed, e.g. "-o" becomes "o".
     */
    protected Option findOption(OptionSet opts, String token) {
        // This method finds an option in the option set.

        Option opt = null;

        if (token != null) {
            opt = opts.getOption(token.substring("-".length()));
        }

        return opt;
    }

    protected String getValue(Queue queue, Option opt, OptionSet opts) {
        // This method returns value of the option, taken from the next token.

        Object value = null;

        switch (opt.getValued()) {

        case 0:
            value = null; // no value
            break;

        case 1:
        case 2:
            // The next token is taken as the value only if it does not start with "-"; a required
            // value that is missing is reported later by the validator.
            if (queue.peek() != null && queue.peek().indexOf("-") != 0) {
                // This token is regarded as a VALUE of opt
                value = queue.get();
            } else {
                value = null;
            }
            break;

        default:
            throw new IllegalArgumentException("Unknown Option.getValued() value: " + opt.getValued());

        }

        return (String)(value);
    }

    public ArgumentSet parse(OptionSet opts, String[] args) throws ArgumentException {

        // transform the args[] into the queue
        Queue queue = new Queue(args);

        // collect parsed arguments
        ArgumentSet arguments = new ArgumentSet();

        String token;
        while ((token = queue.get()) != null) {
            if (token.startsWith("-")) {
                // Longer than "-x" means a value is attached: "-ofoo" is option "-o" with value
                // "foo". Long names are therefore never matched here.
                if (2 < token.length()) {
                    // Option name is the first two chars, the rest is its value.
                    String pre_optname = token.substring(0, 2);
                    String pre_optval = token.substring(2);
                    Option opt = this.findOption(opts, pre_optname);
                    if (opt != null) {
                        // Found the Option
                        arguments.addArgument(new OptionArgument(pre_optname, opt, pre_optval));
                    } else {
                        // No option found
                        throw new ArgumentException("Unknown option : " + pre_optname);
                    }
                } else {
                    // Option without attached value; value may be the next token.
                    Option opt = this.findOption(opts, token);
                    if (opt != null) {
                        // Found the Option
                        String optval = this.getValue(queue, opt, opts);
                        arguments.addArgument(new OptionArgument(token, opt, optval));
                    } else {
                        // No option found
                        throw new ArgumentException("Unknown option : " + token);
                    }
                }
            } else {
                // no dash at the head, it means it is not an option.
                arguments.addArgument(new Argument(token));
            }
        }
        // end of while

        // validate options and arguments
        ArgumentValidater validater = new ArgumentValidater();
        // Validation runs only after the whole command line is parsed.
        validater.validate(opts, arguments);

        return arguments;
    }

}

/* end of HybridParser.java */
