#!/bin/bash
# WGS / TPA network tools: starts, on 127.0.0.1 only, the stand-ins for the services that can't
# be had here (addresses in resource/net/services.properties):
#   entry service  stubs/getentry_stub.py        :18361  records of the flat files in $WGSNET_STUB_DIR/getentry
#   trace archive  stubs/trace_archive_stub.py   :18363  records of the FASTA files in $WGSNET_STUB_DIR/traces
#   RMI assigner   stubs/java/.../Bl2seqBlastnServer :18362  Bl2seqService on Debian's blastn (ncbi-blast+)
# Idempotent: a service already answering on its port is left running.
set -euo pipefail
cd "$(dirname "$0")/../.."
STUB_DIR=${WGSNET_STUB_DIR:-/tmp/tsunami-wgsnet}
mkdir -p "$STUB_DIR/getentry" "$STUB_DIR/traces" "$STUB_DIR/rmi-classes"

if ! command -v blastn >/dev/null; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y ncbi-blast+
fi

listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

start() { # port name command...
  local port=$1 name=$2; shift 2
  if listening "$port"; then return; fi
  nohup "$@" >>"$STUB_DIR/$name.log" 2>&1 &
  echo $! >"$STUB_DIR/$name.pid"
  for _ in $(seq 1 50); do listening "$port" && break; sleep 0.2; done
  listening "$port" || { echo "$name did not start (see $STUB_DIR/$name.log)" >&2; exit 1; }
}

start 18361 getentry python3 stubs/getentry_stub.py --port 18361 --dir "$STUB_DIR/getentry"
start 18363 traces python3 stubs/trace_archive_stub.py --port 18363 --dir "$STUB_DIR/traces"
if ! listening 18362; then
  javac -nowarn -d "$STUB_DIR/rmi-classes" -sourcepath src/main/java \
    stubs/java/jp/co/torratia/hskbio/app/bl2seqserver/Bl2seqBlastnServer.java
  start 18362 bl2seq java -cp "$STUB_DIR/rmi-classes" jp.co.torratia.hskbio.app.bl2seqserver.Bl2seqBlastnServer 18362
fi
echo "WGS/TPA stand-ins ready: getentry :18361, trace archive :18363, ServiceAssigner :18362 ($STUB_DIR)"
