#!/bin/bash
# The batch programs' mail server: an SMTP server on 127.0.0.1:${TSUNAMI_SMTP_PORT:-25} (Debian's
# python3-aiosmtpd with its Mailbox handler) that stores every message it receives, unsent, in the
# Maildir ${TSUNAMI_MAILDIR:-/tmp/tsunami-maildir}. The programs reach it through their
# mail.smtp.host / mail.smtp.port (MAIL_SMTP) settings; the tests read the Maildir.
set -euo pipefail
MAILDIR=${TSUNAMI_MAILDIR:-/tmp/tsunami-maildir}
SMTP_PORT=${TSUNAMI_SMTP_PORT:-25}

if ! /usr/bin/python3 -c 'import aiosmtpd' 2>/dev/null; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y python3-aiosmtpd
fi
listening() { (exec 3<>"/dev/tcp/127.0.0.1/$SMTP_PORT") 2>/dev/null; }
if ! listening; then
  mkdir -p "$MAILDIR/tmp" "$MAILDIR/new" "$MAILDIR/cur"
  setsid nohup /usr/bin/python3 -m aiosmtpd -n -l "127.0.0.1:$SMTP_PORT" \
    -c aiosmtpd.handlers.Mailbox "$MAILDIR" >/tmp/tsunami-smtp.log 2>&1 < /dev/null &
  for _ in $(seq 1 50); do listening && break; sleep 0.2; done
  listening || { echo "SMTP server did not start; see /tmp/tsunami-smtp.log" >&2; exit 1; }
fi
echo "SMTP ready: 127.0.0.1:$SMTP_PORT, Maildir $MAILDIR"
