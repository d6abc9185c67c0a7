package jp.co.torratia.hskbio.commandline;

import java.util.Hashtable;

/**
 * Checks a parsed ArgumentSet against an OptionSet: first each option on its own, then the
 * cross-option rules.
 */
public class ArgumentValidater {

    public ArgumentValidater() {
        // do nothing.
    }

    /**
     * Order matters: the rules may assume each option value has already passed its own checks.
     */
    public void validate(OptionSet opts, ArgumentSet args) throws ArgumentException {
        this.validateOptions(opts, args);
        this.validateRules(opts, args);
    }

    protected void validateOptions(OptionSet opts, ArgumentSet args) throws ArgumentException {
        // validate OptionArgument
        // 1) value requirements are met.
        // 2) value formats validation
        // 3) options that can occur only once are not repeated
        // 4) required options are present
        Hashtable optargs = new Hashtable();
        // Only OptionArguments are checked here; plain tokens are left to the rules.
        OptionArgument[] optargs_arr = args.getOptions();
        for (int aidx = 0; aidx < optargs_arr.length; aidx++) {
            OptionArgument optarg = optargs_arr[aidx];
            this.validateOption(optarg);
            String optname = optarg.getOptionName(); // can be null
            if (optname != null) {
                // put optname -> optarg mapping to hashtable
                Object first = optargs.put(optname, optarg);
                // Occurrence 1 means at most once; any other value allows repeats.
                if (optarg.getOption().getOccurence() == 1) {
                    if (first != null) {
                        // multiple option is not allowed, but there are more than one specified.
                        throw new ArgumentException("Multiple option '-" + optname + "' is specified.");
                    }
                } else {
                    // this option is allowed to occur more than once
                }
            }
        } // end of loop

        // Test that each options marked as required must exist.
        Option[] oset = opts.getOptions();
        for (int oidx = 0; oidx < oset.length; oidx++) {
            Option opt = oset[oidx];
            // Required 2 means the option must appear; the name must be non-null or Hashtable.get
            // throws.
            if (opt.getRequired() == 2) {
                String optname = opt.getName();
                Object first = optargs.get(optname);
                if (first == null) {
                    // no optarg with optname
                    throw new ArgumentException("Option '-" + optname + "' must be specified.");
                }
            }
        }
    }

    protected void validateOption(OptionArgument optarg) throws ArgumentException {
        Option option = optarg.getOption();
        String name = option.getName();
        String value = optarg.getValue();

        // Valued: 0 = no value, 1 = value optional, 2 = value required; anything else is a
        // programming error.
        switch (option.getValued()) {

            case 0:
                // no value expected
                if (value != null) {
                    throw new ArgumentException("Option '-" + name + "' cannot have a value.");
                }
                break;

            case 1:
                // value may be null or not null
                break;

            case 2:
                // value is required
                if (value == null) {
                    throw new ArgumentException("Option '-" + name + "' must have a value.");
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown option.getValued() value: " + option.getValued());
        }

        // The facet runs only when a value is present, so an optional value that is left out is
        // never checked.
        if (value != null) {
            // option's value validation
            // validate value with facet if set
            Facet facet = option.getFacet();
            if (facet != null) {
                if (!facet.validate(value)) {
                    throw new ArgumentException("Invalid value of option '-" + name + "': " + value);
                }
            }
        }
    }

    protected void validateRules(OptionSet oset, ArgumentSet args) throws ArgumentException {
        Rule[] rules = oset.getRules();
        for (int ridx = 0; ridx < rules.length; ridx++) {
            Rule rule = rules[ridx];
            // The first failing rule ends validation; its description becomes the message.
            if (!rule.validate(args)) {
                throw new ArgumentException("Rule violation: " + rule.getDescription());
            }
        }
    }

}

/* end of ArgumentValidater.java */
