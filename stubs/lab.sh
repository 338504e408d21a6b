#!/bin/bash
# Lab start: runs the built tool against three device stand-ins (PagingDevice.java beside this
# script) in two private network namespaces joined by a veth pair. The tool's namespace holds only
# lo and its end of the pair, so its discover broadcasts never leave the lab.
#   10.77.0.11  master, hardware type 25 (PS16), password "secret"
#   10.77.0.12  master, hardware type 42 (PS1), no password
#   10.77.0.13  zone, no master, hardware type 41 (Ann60)
# Run as root after `mvn package`, with DISPLAY set (iproute2 needed); ends when the tool ends.
HERE="$(cd "$(dirname "$0")" && pwd)"
JAR="$(ls "$HERE"/../target/configtool-*.jar | grep -v original | head -1)"
TOOL=ctlab-tool
DEV=ctlab-dev
PIDS=""

cleanup() {
    [ -n "$PIDS" ] && kill $PIDS 2>/dev/null
    ip netns del $TOOL 2>/dev/null
    ip netns del $DEV 2>/dev/null
}
trap cleanup EXIT
set -e
ip netns add $TOOL
ip netns add $DEV
ip link add ctlab0 netns $TOOL type veth peer name ctlab1 netns $DEV
ip -n $TOOL addr add 10.77.0.1/24 dev ctlab0
for n in 11 12 13; do ip -n $DEV addr add 10.77.0.$n/24 dev ctlab1; done
for ns in $TOOL $DEV; do ip -n $ns link set lo up; done
ip -n $TOOL link set ctlab0 up
ip -n $DEV link set ctlab1 up

device() {
    ip netns exec $DEV java "$HERE/PagingDevice.java" "$@" &
    PIDS="$PIDS $!"
}
device --ip 10.77.0.11 --mac 00:08:E1:77:00:11 --id 1 --name Lobby --hw 25 --type Master --fw 2.1 --pass secret
device --ip 10.77.0.12 --mac 00:08:E1:77:00:12 --id 2 --name Office --hw 42 --type Master --fw 2.1
device --ip 10.77.0.13 --mac 00:08:E1:77:00:13 --id 3 --name Hall --hw 41 --type Zone --fw 1.4
set +e
ip netns exec $TOOL java -jar "$JAR"
