#!/usr/bin/env bash
# Starts the program the way the head unit does, on this machine: the API server stand-in, then the
# Xlet host stand-in with com.telmevo.yelp.HUXlet; the server stops when the program ends.
# The key pair for the server's HTTPS is made here with keytool; the program trusts it through
# javax.net.ssl.trustStore and reaches the server through the tgt.host setting in app.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${API_PORT:-8443}
RUN=target/run
DATA=$RUN/data
mkdir -p "$DATA"

mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=$RUN/classpath.txt
CP=target/classes:$(cat $RUN/classpath.txt)

if [ ! -f $RUN/trust.p12 ]; then
  keytool -genkeypair -alias api -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext SAN=dns:localhost,ip:127.0.0.1 -storetype PKCS12 -keystore $RUN/server.p12 -storepass changeit
  keytool -exportcert -alias api -keystore $RUN/server.p12 -storepass changeit -file $RUN/server.cer
  keytool -importcert -noprompt -alias api -file $RUN/server.cer -storetype PKCS12 \
    -keystore $RUN/trust.p12 -storepass changeit
fi

touch "$DATA/app.properties"
sed -i '/^tgt\.host=/d' "$DATA/app.properties"
echo "tgt.host=localhost:$PORT" >> "$DATA/app.properties"

java -cp "$CP" standin.ApiServer "$PORT" $RUN/server.p12 changeit stubs/data/businesses.json &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT

java -Djavax.net.ssl.trustStore=$RUN/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  -cp "$CP" standin.XletHost com.telmevo.yelp.HUXlet "$DATA"
