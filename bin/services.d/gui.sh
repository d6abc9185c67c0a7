#!/bin/bash
# The curation desktop program's services, on this machine only:
#   Xvfb display ${TSUNAMI_DISPLAY:-:99} (1280x1024) for the Swing windows of the program and its tests;
#   sshd on 127.0.0.1:${TSUNAMI_SFTP_PORT:-2222}, the SFTP peer that Search For Comparison downloads
#   flat files from (ffmakerdir.lst), with the account ${TSUNAMI_SFTP_USER:-tsunami} /
#   ${TSUNAMI_SFTP_PASSWORD:-tsunami} (the program reads it from -Dtsunami.sftp.user/-Dtsunami.sftp.password).
# Idempotent: a service already running is left as it is.
set -euo pipefail
DISPLAY_NO=${TSUNAMI_DISPLAY:-:99}
SFTP_PORT=${TSUNAMI_SFTP_PORT:-2222}
SFTP_USER=${TSUNAMI_SFTP_USER:-tsunami}
SFTP_PASSWORD=${TSUNAMI_SFTP_PASSWORD:-tsunami}

missing=""
command -v Xvfb >/dev/null || missing="$missing xvfb"
[ -x /usr/sbin/sshd ] || missing="$missing openssh-server"
if [ -n "$missing" ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y $missing
fi

# Xvfb: a socket file left from an earlier run is no server, so ask the socket itself
X_SOCKET="/tmp/.X11-unix/X${DISPLAY_NO#:}"
answering() { python3 -c "import socket,sys; socket.socket(socket.AF_UNIX).connect(sys.argv[1])" "$X_SOCKET" 2>/dev/null; }
if ! answering; then
  rm -f "$X_SOCKET"
  setsid nohup Xvfb "$DISPLAY_NO" -screen 0 1280x1024x24 -nolisten tcp >/tmp/tsunami-xvfb.log 2>&1 < /dev/null &
  for _ in $(seq 1 50); do answering && break; sleep 0.2; done
  answering || { echo "Xvfb did not start:" >&2; cat /tmp/tsunami-xvfb.log >&2; exit 1; }
fi
echo "Xvfb ready: DISPLAY=$DISPLAY_NO"

# sshd (SFTP) on loopback, with its own configuration and host key
id "$SFTP_USER" >/dev/null 2>&1 || useradd -m -s /bin/bash "$SFTP_USER"
echo "$SFTP_USER:$SFTP_PASSWORD" | chpasswd
SSHD_DIR=/tmp/tsunami-sshd
mkdir -p "$SSHD_DIR" /run/sshd
[ -f "$SSHD_DIR/host_ed25519" ] || ssh-keygen -q -t ed25519 -N '' -f "$SSHD_DIR/host_ed25519"
[ -f "$SSHD_DIR/host_rsa" ] || ssh-keygen -q -t rsa -b 2048 -N '' -f "$SSHD_DIR/host_rsa"
# the program's SSH library (jsch 0.1.55) signs host keys with ecdsa-sha2-nistp256 or ssh-rsa (SHA-1)
[ -f "$SSHD_DIR/host_ecdsa" ] || ssh-keygen -q -t ecdsa -b 256 -N '' -f "$SSHD_DIR/host_ecdsa"
cat > "$SSHD_DIR/sshd_config" <<CONF
ListenAddress 127.0.0.1
Port $SFTP_PORT
HostKey $SSHD_DIR/host_ecdsa
HostKey $SSHD_DIR/host_rsa
HostKey $SSHD_DIR/host_ed25519
PidFile $SSHD_DIR/sshd.pid
PasswordAuthentication yes
KbdInteractiveAuthentication yes
UsePAM yes
PermitRootLogin no
Subsystem sftp internal-sftp
CONF
listening() { (exec 3<>"/dev/tcp/127.0.0.1/$SFTP_PORT") 2>/dev/null; }
if ! listening; then
  /usr/sbin/sshd -f "$SSHD_DIR/sshd_config" -E /tmp/tsunami-sshd.log
  for _ in $(seq 1 50); do listening && break; sleep 0.2; done
  listening || { echo "sshd did not start; see /tmp/tsunami-sshd.log" >&2; exit 1; }
fi
echo "SFTP ready: 127.0.0.1:$SFTP_PORT as $SFTP_USER"
